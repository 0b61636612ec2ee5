/*
 * Dismiss listener that releases the URL link dialog through activity.dismissUrlLinkDialog
 * whenever that dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$155 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissUrlLinkDialog();
    }

    public WebViewActivity$155(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
