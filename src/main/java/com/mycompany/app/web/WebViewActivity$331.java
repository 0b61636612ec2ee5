/*
 * Dismiss listener that calls closeOptionDialog, so the activity releases its option dialog
 * whenever that dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$331 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$331(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.closeOptionDialog();
    }
}
