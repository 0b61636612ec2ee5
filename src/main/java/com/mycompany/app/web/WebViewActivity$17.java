/*
 * Click handler for the fade bar. It does nothing when there is no bar; otherwise it clears
 * PrefSync.firstRun once, in memory and in stored preferences, and then fades the bar out.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;

class WebViewActivity$17 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$17(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.mFadeBar == null) {
            return;
        }
        if (PrefSync.firstRun) {
            PrefSync.firstRun = false;
            PrefSet.setBoolean(11, activity.context, "mFirstRun", false);
        }
        activity.mFadeBar.fadeOut(true, false);
    }
}
