/*
 * Animation listener for a WebNestView. It passes each animation event's type and checked flag
 * straight to the activity's applyWebAnim.
 */
package com.mycompany.app.web;

class WebViewActivity$63 implements WebNestView.WebAnimListener {
    public final WebViewActivity activity;

    public WebViewActivity$63(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onWebAnim(int type, boolean checked) {
        this.activity.applyWebAnim(type, checked);
    }
}
