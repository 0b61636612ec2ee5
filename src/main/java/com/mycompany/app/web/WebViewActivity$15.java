/*
 * Runnable that reapplies the current view mode by passing activity.viewMode back into setViewMode
 * when it runs.
 */
package com.mycompany.app.web;

class WebViewActivity$15 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$15(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void run() {
        activity.setViewMode(activity.viewMode);
    }
}
