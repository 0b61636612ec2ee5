/*
 * Makes every dismissal of the login save dialog call the activity's closePassDialog, however the
 * dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$261 implements DialogInterface.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$261(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.this$0.closePassDialog();
    }
}
