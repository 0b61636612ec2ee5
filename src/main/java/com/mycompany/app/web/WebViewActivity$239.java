/*
 * Refreshes the activity's quick data whenever the dialog it is attached to is dismissed, whether
 * by a button, a back press or code.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$239 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$239(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.refreshQuick();
    }
}
