/*
 * Calls closeSetDisplayDialog when the dialog it is attached to is dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$308 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$308(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeSetDisplayDialog();
    }
}
