/*
 * Adblock-settings listener that passes the JavaScript, ad-blocking, popup-blocking and reload
 * choices to applyAdblock. Whether the filter list changed is ignored here.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class WebViewActivity$224 implements DialogSetAdblock.DialogAdsListener {
    public final WebViewActivity activity;

    public WebViewActivity$224(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAdsChanged(boolean listChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload) {
        WebViewActivity.applyAdblock(this.activity, jsEnabled, blockAds, blockPopup, reload);
    }
}
