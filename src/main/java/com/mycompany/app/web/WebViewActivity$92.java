package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$92 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$92(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.context != null) {
            // The file is named by the current time in milliseconds; a time of 1234 gives <page
            // cache dir>/1234.mht.
            String path = MainUtil.getCacheDir(this.activity.context, ".page") + "/" + System.currentTimeMillis() + ".mht";
            if (MainUtil.saveMht(this.activity.context, this.activity.currentUrl, path)) {
                StringBuilder builder = new StringBuilder("file://").append(path);
                WebViewActivity webViewActivity = this.activity;
                webViewActivity.currentUrl = builder.toString();
            } else {
                // On failure the string is rebuilt with the same contents, so the reload uses the
                // original URL.
                StringBuilder builder = new StringBuilder().append(this.activity.currentUrl);
                WebViewActivity webViewActivity2 = this.activity;
                webViewActivity2.currentUrl = builder.toString();
            }
            // Without a handler nothing is reloaded, even though currentUrl may already point to
            // the archive.
            if (this.activity.handler != null) {
                this.activity.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        WebNestView webNestView = WebViewActivity$92.this.activity.webView;
                        if (webNestView != null) {
                            String url = WebViewActivity$92.this.activity.currentUrl;
                            webNestView.loadedUrl = url;
                            webNestView.originUrl = url;
                            WebViewActivity$92.this.activity.loadPage(url, null);
                        }
                    }
                });
            }
        }
    }
}
