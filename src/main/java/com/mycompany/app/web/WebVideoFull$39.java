/*
 * Forwards each position picked in a seek dialog to the top progress bar, doing nothing while that
 * bar is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class WebVideoFull$39 implements DialogSeekAudio.DialogSeekListener {
    public final WebVideoFull full;

    public WebVideoFull$39(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onSeek(int position) {
        if (this.full.progressTop != null) {
            this.full.progressTop.setProgress(position);
        }
    }
}
