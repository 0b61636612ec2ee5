/*
 * When the guide dialog closes, releases it and stores in activity.urlGuide what getUrlGuide
 * returns for the URL given at construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$160 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    public final String url;

    public WebViewActivity$160(WebViewActivity webViewActivity, String str) {
        activity = webViewActivity;
        this.url = str;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissGuide();
        activity.urlGuide = activity.getUrlGuide(this.url);
    }
}
