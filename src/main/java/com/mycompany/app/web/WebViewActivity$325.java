/*
 * Dismiss listener that lets the activity release its print dialog through dismissPrintDialog
 * whenever that dialog closes, by any route.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$325 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$325(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.dismissPrintDialog();
    }
}
