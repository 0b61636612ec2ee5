/*
 * Clears data through the WebClean singleton on a background thread, passing the application
 * context, the isRetry flag from construction and false.
 */
package com.mycompany.app.web;

class WebViewActivity$314 extends Thread {
    public final WebViewActivity activity;
    public final boolean isRetry;

    public WebViewActivity$314(WebViewActivity webViewActivity, boolean isRetry) {
        this.activity = webViewActivity;
        this.isRetry = isRetry;
    }

    @Override
    public final void run() {
        WebClean.getInstance().clearData(this.activity.appContext, this.isRetry, false);
    }
}
