/*
 * Calls dismissJsDialog when the JavaScript dialog is dismissed, so the cleanup runs however the
 * dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$247 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$247(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.dismissJsDialog();
    }
}
