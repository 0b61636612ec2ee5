/*
 * Close-button handler that calls closeVideo(true) on the owning WebVideoFull when clicked.
 */
package com.mycompany.app.web;

import android.view.View;

class WebVideoFull$14 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$14(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        this.videoFull.closeVideo(true);
    }
}
