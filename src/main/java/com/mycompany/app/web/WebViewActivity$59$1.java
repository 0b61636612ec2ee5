/*
 * Runnable that clears the given web view's cache. It passes false to clearCache, so files on disk
 * are kept, and it skips a null view.
 */
package com.mycompany.app.web;

import android.webkit.WebView;

class WebViewActivity$59$1 implements Runnable {
    public final WebView webView;

    public WebViewActivity$59$1(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        if (this.webView != null) {
            this.webView.clearCache(false);
        }
    }
}
