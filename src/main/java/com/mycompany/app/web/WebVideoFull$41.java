/*
 * Mirrors each seek position chosen in a seek dialog onto the bottom progress bar; nothing happens
 * while that bar is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class WebVideoFull$41 implements DialogSeekAudio.DialogSeekListener {
    public final WebVideoFull full;

    public WebVideoFull$41(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onSeek(int position) {
        if (this.full.progressBottom != null) {
            this.full.progressBottom.setProgress(position);
        }
    }
}
