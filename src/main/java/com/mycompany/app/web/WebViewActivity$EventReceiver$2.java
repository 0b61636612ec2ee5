/*
 * Runnable that carries event text from an EventReceiver. When it runs, and only while the
 * activity has a web view, it starts a background thread to handle that text.
 */
package com.mycompany.app.web;

class WebViewActivity$EventReceiver$2 implements Runnable {
    public final WebViewActivity.EventReceiver receiver;
    public final String text;

    public WebViewActivity$EventReceiver$2(WebViewActivity.EventReceiver eventReceiver, String str) {
        this.receiver = eventReceiver;
        this.text = str;
    }

    @Override
    public final void run() {
        if (this.receiver.activity.webView != null) {
            new WebViewActivity$EventReceiver$2$1(this).start();
        }
    }
}
