/*
 * Runnable that refreshes the translation control from transInfo, transState and isTransShown and
 * then makes it visible. It does nothing when no control exists.
 */
package com.mycompany.app.web;

class WebViewActivity$206 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$206(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.transControl != null) {
            if (this.activity.transControl != null) {
                this.activity.transControl.setState(this.activity.transInfo, this.activity.transState, this.activity.isTransShown);
            }
            this.activity.transControl.setShown(true);
        }
    }
}
