/*
 * Implements WebGridDialog.WebImgListener by returning the activity's castSession field, read at
 * each call, so the caller sees its current value, possibly null.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;

class WebViewActivity$290 implements WebGridDialog.WebImgListener {
    public final WebViewActivity activity;

    public WebViewActivity$290(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final CastSession getCastSession() {
        return this.activity.castSession;
    }
}
