/*
 * Applies ad-block dialog changes to the current web view only. It does nothing without a web
 * view, and blockAds and blockPopup are ignored.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class WebViewActivity$317 implements DialogSetAdblock.DialogAdsListener {
    public final WebViewActivity activity;

    public WebViewActivity$317(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAdsChanged(boolean jsChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload) {
        WebNestView webView = this.activity.webView;
        if (webView != null) {
            // JavaScript is switched only when jsChanged is set. Reloading is a separate step, so
            // either can happen without the other.
            if (jsChanged) {
                webView.setEnableJs(jsEnabled);
            }
            if (reload) {
                this.activity.reloadWebView();
            }
        }
    }
}
