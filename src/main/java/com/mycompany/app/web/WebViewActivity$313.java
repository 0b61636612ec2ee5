/*
 * Runs updateSite with the current URL and page title on a background thread. webView is read once
 * into a local, so the null check and the call use the same object.
 */
package com.mycompany.app.web;

class WebViewActivity$313 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$313(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebNestView webView = this.activity.webView;
        if (webView != null) {
            webView.updateSite(this.activity.currentUrl, this.activity.pageTitle, true);
        }
    }
}
