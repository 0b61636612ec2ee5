/*
 * A worker thread started from $54's onPageStarted. It runs checkPage with final flag false and
 * syncs the page, and when ad blocking is on it also checks ads for the url.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$54$1 extends Thread {
    public final String val$url;
    public final WebViewActivity$54 this$1;

    public WebViewActivity$54$1(final WebViewActivity$54 this$1, final String val$url) {
        this.this$1 = this$1;
        this.val$url = val$url;
    }

    @Override
    public final void run() {
        MainUtil.checkPage(this.this$1.val$type, this.this$1.val$nestView, this.val$url, this.this$1.val$baseUrl, false);
        MainUtil.syncPage(this.this$1.val$nestView, this.val$url);
        if (PrefWeb.adsBlock) {
            this.this$1.val$nestView.checkAds(this.val$url, this.this$1.val$baseUrl, false);
        }
    }
}
