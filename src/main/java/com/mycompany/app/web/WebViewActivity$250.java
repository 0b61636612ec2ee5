/*
 * Closes the tab dialog through closeTabDialog when that dialog is cancelled, for example by a
 * back press or an outside touch.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$250 implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public WebViewActivity$250(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.closeTabDialog();
    }
}
