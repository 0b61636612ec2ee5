/*
 * Records the progress chosen by the user as the owner's seek position; changes not made by the
 * user leave seekPos untouched.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyProgressVideo;

class WebVideoFull$8 implements MyProgressVideo.VideoProgListener {
    public final WebVideoFull full;

    public WebVideoFull$8(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onProgressChanged(int progress, boolean byUser) {
        if (byUser) {
            this.full.seekPos = progress;
        }
    }
}
