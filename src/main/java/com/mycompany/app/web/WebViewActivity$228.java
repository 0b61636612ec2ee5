/*
 * Adblock listener bound to one page url. When the filter list changed without a reload, it cleans
 * that page on a background thread, and it always applies the new adblock settings.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class WebViewActivity$228 implements DialogSetAdblock.DialogAdsListener {
    public final String url;
    public final WebViewActivity activity;

    public WebViewActivity$228(WebViewActivity webViewActivity, String str) {
        this.activity = webViewActivity;
        this.url = str;
    }

    @Override
    public final void onAdsChanged(boolean listChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload) {
        if (listChanged && !reload) {
            // The url is handed over through the cleanUrl field. The thread reads it and clears it
            // at once, so the field holds a value only until the thread runs.
            this.activity.cleanUrl = this.url;
            new Thread() {
                @Override
                public void run() {
                    String str = WebViewActivity$228.this.activity.cleanUrl;
                    WebViewActivity$228.this.activity.cleanUrl = null;
                    WebClean.cleanPage(WebViewActivity$228.this.activity.webView, str);
                }
            }.start();
        }
        // applyAdblock runs on every change, right after any cleaning thread is started.
        WebViewActivity.applyAdblock(this.activity, jsEnabled, blockAds, blockPopup, reload);
    }
}
