/*
 * Runnable that applies the activity's current URL to its web view through MainUtil.applyUrl. It
 * skips the call when no web view exists.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$95 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$95(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.webView != null) {
            MainUtil.applyUrl(this.activity.webView, this.activity.currentUrl);
        }
    }
}
