/*
 * Click handler that reports a video error through frameListener.onVideoError, and ignores the
 * click when no frame listener is set.
 */
package com.mycompany.app.web;

import android.view.View;

class WebVideoFull$21 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$21(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.frameListener == null) {
            return;
        }
        this.videoFull.frameListener.onVideoError();
    }
}
