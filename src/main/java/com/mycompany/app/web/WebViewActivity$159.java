/*
 * On click, closes the guide; when the check button is checked, it first turns off
 * PrefRead.mGuideApp both in memory and in stored preferences.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$159 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyButtonCheck check;

    public WebViewActivity$159(WebViewActivity webViewActivity, MyButtonCheck myButtonCheck) {
        activity = webViewActivity;
        this.check = myButtonCheck;
    }

    @Override
    public final void onClick(View v) {
        // An unchecked button leaves the setting as it was, so the click only closes the guide.
        if (this.check.checked) {
            PrefRead.mGuideApp = false;
            PrefSet.setBoolean(8, activity.context, "mGuideApp", false);
        }
        activity.dismissGuide();
    }
}
