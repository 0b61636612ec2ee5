package com.mycompany.app.web;

/**
 * Removes the overlay frame from its container and clears both overlay references.
 */
class WebViewActivity$202 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$202(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.overlayFrame != null) {
            if (this.activity.overlayContainer != null) {
                this.activity.overlayContainer.removeView(this.activity.overlayFrame);
            }
            this.activity.overlayFrame = null;
        }
        // overlayHolder is cleared even when there is no frame, so the holder never outlives the
        // overlay.
        this.activity.overlayHolder = null;
    }
}
