/*
 * Whenever the news search dialog closes, releases its reference and reactivates the page, undoing
 * the setPageActive(false) done when it opened.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$138 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissNewsSearch();
        activity.setPageActive(true);
    }

    public WebViewActivity$138(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
