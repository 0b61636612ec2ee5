/*
 * Runnable that tears down the floating view: it releases it, detaches it from brightLayout when
 * that layout exists, then clears fltView so a later run does nothing.
 */
package com.mycompany.app.web;

class WebViewActivity$201 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$201(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.fltView != null) {
            this.activity.fltView.release();
            if (this.activity.brightLayout != null) {
                this.activity.brightLayout.removeView(this.activity.fltView);
            }
            this.activity.fltView = null;
        }
    }
}
