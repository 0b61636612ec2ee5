/*
 * Dismiss listener that sends the menu dialog's closing through dismissMenuDialog, so the
 * activity's cleanup runs whichever way it was dismissed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$213 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$213(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissMenuDialog();
    }
}
