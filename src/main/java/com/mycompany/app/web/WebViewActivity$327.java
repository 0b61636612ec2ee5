/*
 * Dismiss listener that calls closeFullDialog, so the activity clears its dialog state whenever
 * this dialog is dismissed, by any route.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$327 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$327(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.closeFullDialog();
    }
}
