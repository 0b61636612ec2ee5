/*
 * Handles dismissal of a dialog tied to the full-screen video view: the guide is refreshed first,
 * then a one-shot skip flag is consumed, or, if an activity is still attached, the video is
 * brought back.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;
import android.os.Build;

class WebVideoFull$38 implements DialogInterface.OnDismissListener {
    public final WebVideoFull full;

    public WebVideoFull$38(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.full.updateGuide();
        // Clearing the flag makes the skip apply to this one dismissal only.
        if (this.full.skipDismiss) {
            this.full.skipDismiss = false;
        } else if (this.full.activity == null) {
        } else {
            // Below API 26 the frame listener's touch callback brings the video back; from API 26
            // on, full screen is restored directly.
            if (Build.VERSION.SDK_INT < 26) {
                WebVideoFrame.VideoFrameListener videoFrameListener = this.full.frameListener;
                if (videoFrameListener != null) {
                    videoFrameListener.onVideoTouch(this.full.videoView, this.full.wideVideo, this.full.videoType);
                    return;
                }
                return;
            }
            WebVideoFull.restoreFullScreen(this.full);
        }
    }
}
