/*
 * On dismissal of the adblock dialog, the dialog is released first and the activity's adblock
 * state is updated afterward.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$225 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$225(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissAdblockDialog();
        this.activity.updateAdblock();
    }
}
