/*
 * A worker thread started from $54's onPageFinished. It matches $54$1 except that checkPage gets
 * true as its final flag, and it likewise syncs the page and checks ads when blocking is on.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$54$2 extends Thread {
    public final String val$url;
    public final WebViewActivity$54 this$1;

    public WebViewActivity$54$2(final WebViewActivity$54 this$1, final String val$url) {
        this.this$1 = this$1;
        this.val$url = val$url;
    }

    @Override
    public final void run() {
        MainUtil.checkPage(this.this$1.val$type, this.this$1.val$nestView, this.val$url, this.this$1.val$baseUrl, true);
        MainUtil.syncPage(this.this$1.val$nestView, this.val$url);
        if (PrefWeb.adsBlock) {
            this.this$1.val$nestView.checkAds(this.val$url, this.this$1.val$baseUrl, false);
        }
    }
}
