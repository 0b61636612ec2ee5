/*
 * Calls dismissMenuDialog when the menu dialog is dismissed, so its cleanup runs however the
 * dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$252 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$252(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.dismissMenuDialog();
    }
}
