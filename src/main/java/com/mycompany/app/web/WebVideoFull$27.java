/*
 * Touch listener on the guide overlay. Any touch turns off PrefVideo.guidePlayer, persisting it
 * under "mGuidePlayer", and starts the guide's fade-out, whose end WebVideoFull$26 handles.
 */
package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class WebVideoFull$27 implements View.OnTouchListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$27(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (PrefVideo.guidePlayer) {
            PrefVideo.guidePlayer = false;
            PrefSet.setBoolean(13, this.videoFull.context, "mGuidePlayer", false);
        }
        if (this.videoFull.guideFrame != null) {
            this.videoFull.guideFrame.fadeOut();
        }
        // Returning true consumes every touch, so none reaches the player underneath the guide.
        return true;
    }
}
