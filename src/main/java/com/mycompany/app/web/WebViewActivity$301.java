/*
 * Calls closePreviewDialog when the preview is dismissed. Unlike WebViewActivity$299, it leaves
 * previewDown unchanged.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$301 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$301(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closePreviewDialog();
    }
}
