/*
 * Releases activity.urlDialog through dismissUrlDialog whenever the URL dialog closes, including
 * after WebViewActivity$141 has already dismissed it.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$142 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissUrlDialog();
    }

    public WebViewActivity$142(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
