/*
 * When the web dialog is dismissed, webDialog is nulled before dismissWebDialog runs, so that call
 * sees the field already cleared.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$223 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$223(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.webDialog = null;
        this.activity.dismissWebDialog();
    }
}
