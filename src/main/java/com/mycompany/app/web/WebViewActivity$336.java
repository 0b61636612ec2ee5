/*
 * Dismiss listener that calls closeInfoDialog, so the activity releases its info dialog whenever
 * that dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$336 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$336(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.closeInfoDialog();
    }
}
