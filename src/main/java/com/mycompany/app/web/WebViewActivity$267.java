/*
 * Sends dismissal of the dialog this listener is attached to on to the activity's
 * handleDialogDismiss, however the dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$267 implements DialogInterface.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$267(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.this$0.handleDialogDismiss();
    }
}
