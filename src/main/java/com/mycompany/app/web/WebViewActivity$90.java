/*
 * Runnable that takes the pending jsView from the activity and clears the field. It then marks the
 * view as having JavaScript added and attaches a new WebAppInterface under the name "android".
 */
package com.mycompany.app.web;

class WebViewActivity$90 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$90(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebNestView webNestView = this.activity.jsView;
        this.activity.jsView = null;
        if (webNestView != null) {
            webNestView.setJsAdded(true);
            webNestView.addJavascriptInterface(this.activity.new WebAppInterface(), "android");
        }
    }
}
