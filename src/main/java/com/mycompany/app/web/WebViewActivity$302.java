/*
 * Forwards the dismissal of the dialog it is attached to to the activity's dismissMenuDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$302 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$302(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissMenuDialog();
    }
}
