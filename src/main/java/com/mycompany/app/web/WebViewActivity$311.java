/*
 * Forwards ad-block settings to WebViewActivity.applyAdblock with the jsEnabled, blockAds,
 * blockPopup and reload flags. The jsChanged flag is not passed on.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class WebViewActivity$311 implements DialogSetAdblock.DialogAdsListener {
    public final WebViewActivity activity;

    public WebViewActivity$311(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAdsChanged(boolean jsChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload) {
        WebViewActivity.applyAdblock(this.activity, jsEnabled, blockAds, blockPopup, reload);
    }
}
