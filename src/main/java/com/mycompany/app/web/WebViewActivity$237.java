/*
 * Dismiss listener that sends any dismissal of the delete dialog through closeDeleteDialog, the
 * same call the confirm button ends with.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$237 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$237(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeDeleteDialog();
    }
}
