package com.mycompany.app.web;

class WebViewActivity$63 implements WebNestView.WebAnimListener {
    public final WebViewActivity activity;

    public WebViewActivity$63(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onWebAnim(int i, boolean z) {
        this.activity.applyWebAnim(i, z);
    }
}
