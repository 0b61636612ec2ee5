/*
 * Apply-button handler for the download guide. A ticked check box turns the guide off both in
 * memory (PrefRead.mGuideDown) and in stored preferences, and the guide is closed either way.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$26 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;
    public VideoActivity$26(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        // An unticked box leaves the preference on, so the guide can be shown again later.
        if (check.checked) {
            PrefRead.mGuideDown = false;
            PrefSet.setBoolean(8, activity.appContext, "mGuideDown", false);
        }
        activity.closeDownGuide();
    }
}
