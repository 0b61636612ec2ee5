/*
 * Closes the JavaScript dialog on cancel through dismissJsDialog, the same call that the dismiss
 * listener and the confirm button use.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

// 경고창 취소
class WebViewActivity$246 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public WebViewActivity$246(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.dismissJsDialog();
    }
}
