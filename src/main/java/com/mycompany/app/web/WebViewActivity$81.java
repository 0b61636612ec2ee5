/*
 * Runnable that, only while the activity still has a web view, marks the page as ready and turns
 * on looping in the video frame if one exists.
 */
package com.mycompany.app.web;

class WebViewActivity$81 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$81(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.webView != null) {
            this.activity.pageReady = true;
            if (this.activity.videoFrame != null) {
                this.activity.videoFrame.setVideoLoop(true);
            }
        }
    }
}
