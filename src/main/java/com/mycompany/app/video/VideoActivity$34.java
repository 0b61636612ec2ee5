/*
 * Apply-button handler for the download-failure guide. A ticked box clears PrefZtwo.guideFail in
 * memory and in stored preferences, so later resume actions skip the guide, and the guide is
 * closed either way.
 */
package com.mycompany.app.video;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$34 implements View.OnClickListener {
    public final VideoActivity activity;
    public final MyButtonCheck check;
    public VideoActivity$34(VideoActivity activity, MyButtonCheck check) {
        this.activity = activity;
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        // The in-memory flag is the one VideoActivity$19 reads before resuming, so it is cleared
        // together with the stored value and takes effect at once.
        if (check.checked) {
            PrefZtwo.guideFail = false;
            PrefSet.setBoolean(16, activity.appContext, "mGuideFail", false);
        }
        activity.closeFailGuide();
    }
}
