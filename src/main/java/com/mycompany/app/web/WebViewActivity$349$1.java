/*
 * Runs as a runnable posted to the web view. It takes the prepared language script, clears
 * activity.langScript, and evaluates the script, handing the returned value to
 * WebViewActivity$349$1$1.
 */
package com.mycompany.app.web;

class WebViewActivity$349$1 implements Runnable {
    public final WebViewActivity$349 outer;

    public WebViewActivity$349$1(final WebViewActivity$349 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        final WebViewActivity activity = outer.activity;
        final String fullUrl = activity.langScript;
        activity.langScript = null;
        if (activity.webView == null) {
            return;
        }
        activity.webView.evaluateJavascript(fullUrl, new WebViewActivity$349$1$1(this));
    }
}
