/*
 * Handles touches on the player guide. The first touch turns off the guide preference and saves
 * it, and every touch fades the guide frame out.
 */
package com.mycompany.app.video;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class VideoActivity$8 implements View.OnTouchListener {
    public final VideoActivity activity;

    public VideoActivity$8(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The preference is written only while it is still set, so later touches skip the save.
        if (PrefVideo.guidePlayer) {
            PrefVideo.guidePlayer = false;
            PrefSet.setBoolean(13, this.activity.appContext, "mGuidePlayer", PrefVideo.guidePlayer);
        }
        if (this.activity.guideFrame != null) {
            this.activity.guideFrame.fadeOut();
        }
        // Returning true consumes the touch so it does not reach views beneath the guide.
        return true;
    }
}
