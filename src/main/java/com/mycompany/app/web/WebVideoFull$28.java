/*
 * Background thread that applies the current PrefVideo.loop value to the page in webView through
 * MainUtil.applyVideoLoop, passing null as the second argument.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefVideo;

class WebVideoFull$28 extends Thread {
    public final WebVideoFull videoFull;

    public WebVideoFull$28(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void run() {
        MainUtil.applyVideoLoop(this.videoFull.webView, null, PrefVideo.loop);
    }
}
