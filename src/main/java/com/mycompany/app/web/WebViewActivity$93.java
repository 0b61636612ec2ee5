/*
 * Runnable that refreshes the activity's bottom bars by calling updateBottomBars with true.
 */
package com.mycompany.app.web;

class WebViewActivity$93 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$93(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        this.activity.updateBottomBars(true);
    }
}
