/*
 * Closes the resume dialog. If its check box is ticked at that moment, the guideFail flag is first
 * turned off.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$334 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyButtonCheck check;

    public WebViewActivity$334(final WebViewActivity activity, final MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public final void onClick(final View view) {
        if (check.checked) {
            PrefZtwo.guideFail = false;
            // Memory and storage are updated together, so PrefZtwo.guideFail and the stored
            // mGuideFail value agree.
            PrefSet.setBoolean(16, activity.context, "mGuideFail", false);
        }
        activity.dismissResumeDialog();
    }
}
