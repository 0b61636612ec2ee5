/*
 * Handles the result of a play-state script: while the owner is ready, not released and not yet
 * playing, a "1" marks the video playing and shows the video UI; any other result posts the
 * pending runnable if one is set.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebVideoFull$54 implements ValueCallback<String> {
    public final WebVideoFull full;

    public WebVideoFull$54(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public void onReceiveValue(String value) {
        if (this.full.ready && !this.full.released && !this.full.videoPlaying) {
            this.full.videoPlaying = "1".equals(value);
            if (this.full.videoPlaying) {
                WebVideoFull.showVideoUi(this.full);
            } else if (this.full.pendingRun != null) {
                this.full.post(this.full.pendingRun);
            }
        }
    }
}
