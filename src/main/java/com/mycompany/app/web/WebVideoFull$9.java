/*
 * On click, tells the owner's frame listener that the video ended, doing nothing when no listener
 * is set.
 */
package com.mycompany.app.web;

import android.view.View;

class WebVideoFull$9 implements View.OnClickListener {
    public final WebVideoFull full;

    public WebVideoFull$9(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onClick(View view) {
        if (this.full.frameListener != null) {
            this.full.frameListener.onVideoEnded();
        }
    }
}
