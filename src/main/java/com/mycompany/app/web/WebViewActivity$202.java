/*
 * Runnable that removes overlayView from webCoord when both exist and clears the overlay fields.
 */
package com.mycompany.app.web;

class WebViewActivity$202 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$202(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.overlayView != null) {
            if (this.activity.webCoord != null) {
                this.activity.webCoord.removeView(this.activity.overlayView);
            }
            this.activity.overlayView = null;
        }
        // overlayHolder is cleared on every run, even when overlayView was already null.
        this.activity.overlayHolder = null;
    }
}
