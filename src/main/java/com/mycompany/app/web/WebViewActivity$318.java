/*
 * Calls closeSiteAdsDialog when the dialog it is attached to is dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$318 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$318(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeSiteAdsDialog();
    }
}
