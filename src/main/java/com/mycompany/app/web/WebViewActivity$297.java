/*
 * When the video list dialog is dismissed, closes it, shows the video button again and then calls
 * checkVideoButton.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$297 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$297(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeVideoList();
        this.activity.showVideoButton(true);
        this.activity.checkVideoButton();
    }
}
