/*
 * Dismiss listener that sends the desk dialog's closing through dismissDeskDialog, so the
 * activity's cleanup runs whichever way the dialog was dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$210 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$210(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissDeskDialog();
    }
}
