/*
 * Background thread that calls MainUtil.applyWebView with the activity's current webView and
 * webConfig, passing false as the last argument.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$337 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$337(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainUtil.applyWebView(activity.webView, activity.webConfig, false);
    }
}
