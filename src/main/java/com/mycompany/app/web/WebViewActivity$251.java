/*
 * Calls closeTabDialog when the tab dialog is dismissed, so it runs however the dialog was closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$251 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$251(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeTabDialog();
    }
}
