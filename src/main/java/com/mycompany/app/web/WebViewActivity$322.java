/*
 * Copies the live page markup into the running read task. It asks the web view for the document
 * element's inner HTML and, when the result arrives, hands it to activity.readTask if that field
 * is still set.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebViewActivity$322 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$322(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.webView == null) {
            return;
        }
        activity.webView.evaluateJavascript("document.documentElement.innerHTML", new ValueCallback<String>() {
            @Override
            public final void onReceiveValue(final String value) {
                if (activity.readTask != null) {
                    activity.readTask.setHtml(value);
                }
            }
        });
    }
}
