/*
 * Posted task that tears down the floating view. It releases the view, detaches it from
 * brightLayout when that layout exists, and clears the field so later checks see no floating view.
 * It does nothing if the view is already gone.
 */
package com.mycompany.app.web;

class WebViewActivity$263 implements Runnable {
    public final WebViewActivity this$0;

    public WebViewActivity$263(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.this$0.fltView != null) {
            this.this$0.fltView.release();
            if (this.this$0.brightLayout != null) {
                this.this$0.brightLayout.removeView(this.this$0.fltView);
            }
            this.this$0.fltView = null;
        }
    }
}
