package com.mycompany.app.video;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyFadeListener;

/**
 * When the guide has faded out, this removes and releases the guide frame, then shows the zone
 * guide if it is enabled.
 */
class VideoActivity$7 implements MyFadeListener {
    public final VideoActivity activity;

    public VideoActivity$7(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowChanged(boolean isFadeIn, boolean isFadeOut) {
    }

    @Override
    public final void onAlphaUpdated() {
    }

    @Override
    public final void onFadeDone(boolean show) {
        if (!show) {
            // Skipped unless both the frame and the layout exist, so a second call does nothing.
            if (!(this.activity.guideFrame == null || this.activity.mainLayout == null)) {
                this.activity.guideFrame.release();
                this.activity.mainLayout.removeView(this.activity.guideFrame);
                this.activity.guideFrame = null;
            }
            if (PrefZone.guideZone) {
                this.activity.showZoneGuide();
            }
        }
    }
}
