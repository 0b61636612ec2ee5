/*
 * Decides the next step of a scroll capture. It ends capture mode if the cover or the WebView is
 * gone. If the vertical scroll range differs from the stored scrollRange, it captures the next
 * part at once.
 */
package com.mycompany.app.web;

    class WebViewActivity$176 implements Runnable {

        public final WebViewActivity activity;

        public WebViewActivity$176(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (this.activity.coverView2 == null || this.activity.webView == null) {
                this.activity.finishCaptureMode();
            } else if (this.activity.scrollRange != this.activity.webView.computeVerticalScrollRange()) {
                WebViewActivity.captureNext(this.activity);
            } else {
                // When the range is unchanged it waits 200 ms, then calls captureView(activity,
                // true).
                this.activity.webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivity.captureView(activity, true);
                    }
                }, 200);
            }
        }
    }
