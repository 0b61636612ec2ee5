/*
 * Dismiss listener that routes the clean dialog's dismissal through closeCleanDialog, so that one
 * method does its teardown.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$229 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$229(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeCleanDialog();
    }
}
