/*
 * When the preview dialog is dismissed, releases it through closePreviewDialog and clears
 * previewDown. A later preview download then goes through downUrlDialog again, not straight to
 * startDownload.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$299 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$299(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closePreviewDialog();
        this.activity.previewDown = false;
    }
}
