/*
 * A second WebNestView animation listener that also forwards the type and checked flag unchanged
 * to applyWebAnim on its activity.
 */
package com.mycompany.app.web;

class WebViewActivity$64 implements WebNestView.WebAnimListener {
    public final WebViewActivity activity;

    public WebViewActivity$64(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onWebAnim(int type, boolean checked) {
        this.activity.applyWebAnim(type, checked);
    }
}
