/*
 * Apply-button handler for the subtitle guide. A ticked check box turns PrefSub.guideSub off in
 * memory and in stored preferences, and the guide is closed in both cases.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$38 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;
    public VideoActivity$38(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        // An unticked box leaves the guide preference on, so the guide can appear again later.
        if (check.checked) {
            PrefSub.guideSub = false;
            PrefSet.setBoolean(10, activity.appContext, "mGuideSub", false);
        }
        activity.closeSubGuide();
    }
}
