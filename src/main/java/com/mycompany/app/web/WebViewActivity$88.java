package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.WebView;

class WebViewActivity$88 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$88(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebView webView = this.activity.mJsWebView;
        String str = this.activity.mJsUrl;
        // The pending view and URL are taken and cleared first, so each request is applied once.
        this.activity.mJsWebView = null;
        this.activity.mJsUrl = null;
        if (webView != null) {
            if (TextUtils.isEmpty(str) || !str.startsWith("http://")) {
                webView.addJavascriptInterface(this.activity.new WebAppInterface(), "android");
            } else {
                webView.removeJavascriptInterface("android");
            }
        }
    }
}
