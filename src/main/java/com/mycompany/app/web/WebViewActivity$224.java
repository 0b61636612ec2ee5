package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

/**
 * Applies ad-block changes; the first flag is not used here.
 */
class WebViewActivity$224 implements DialogSetAdblock.DialogAdsListener {
    public final WebViewActivity activity;

    public WebViewActivity$224(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAdsChanged(boolean z, boolean z2, boolean z3, boolean z4, boolean z5) {
        WebViewActivity.applyAdblock(this.activity, z2, z3, z4, z5);
    }
}
