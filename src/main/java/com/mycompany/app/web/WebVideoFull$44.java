/*
 * Receives the result of a script run in the web view; only the string "1" sets the owner's video
 * type to 3 and notifies the frame listener that the video is shown.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebVideoFull$44 implements ValueCallback<String> {
    public final WebVideoFull full;

    public WebVideoFull$44(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public void onReceiveValue(String value) {
        if ("1".equals(value)) {
            this.full.videoType = 3;
            if (this.full.frameListener != null) {
                this.full.frameListener.onVideoShown();
            }
        }
    }
}
