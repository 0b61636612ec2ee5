/*
 * Runnable that, while a web view exists, marks the page ready and enables video looping. It also
 * builds the zone view when zones are enabled in preferences but not yet active.
 */
package com.mycompany.app.web;

import com.mycompany.app.pref.PrefZone;

class WebViewActivity$82 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$82(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.webView != null) {
            this.activity.pageReady = true;
            if (this.activity.videoFrame != null) {
                this.activity.videoFrame.setVideoLoop(true);
            }
            if (PrefZone.zoneEnabled && !this.activity.isZoneActive()) {
                this.activity.initZoneView();
            }
        }
    }
}
