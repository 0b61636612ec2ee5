/*
 * Runnable that takes the pending jsView from the activity and clears the field. It then removes
 * the "android" interface from that view and marks it as having no JavaScript interface added.
 */
package com.mycompany.app.web;

class WebViewActivity$89 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$89(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebNestView webNestView = this.activity.jsView;
        this.activity.jsView = null;
        if (webNestView != null) {
            webNestView.setJsAdded(false);
            webNestView.removeJavascriptInterface("android");
        }
    }
}
