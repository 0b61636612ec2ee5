/*
 * Toggles video looping on click. It flips PrefVideo.loop, persists it under the "mLoop" key,
 * refreshes the loop icon, shows a repeat-on or repeat-off toast and then passes the new value to
 * WebVideoFull.onLoopChanged.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$12 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$12(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.context == null) {
            return;
        }
        if (videoFull.notSupported) {
            MainUtil.showToast(videoFull.context, R.string.not_support_video);
            return;
        }
        // The static flag is flipped first, so every later step, including the choice of toast,
        // reads the new value.
        final boolean loop = PrefVideo.loop = !PrefVideo.loop;
        PrefSet.setBoolean(13, videoFull.context, "mLoop", loop);
        videoFull.updateLoopIcon();
        if (PrefVideo.loop) {
            MainUtil.showToast(this.videoFull.context, R.string.repeat_on);
        } else {
            MainUtil.showToast(this.videoFull.context, R.string.repeat_off);
        }
        WebVideoFull.onLoopChanged(this.videoFull, PrefVideo.loop);
    }
}
