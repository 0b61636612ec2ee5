/*
 * Listener for the web view's bundle-done event. It runs applyBundle by posting it to webCoord, so
 * it happens on the main thread after the event returns. Without webCoord the event is dropped.
 */
package com.mycompany.app.web;

class WebViewActivity$269 implements WebNestView.WebBundleListener {
    public final WebViewActivity this$0;

    public WebViewActivity$269(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onBundleDone() {
        if (this.this$0.webCoord != null) {
            this.this$0.webCoord.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity$269.this.this$0.applyBundle();
                }
            });
        }
    }
}
