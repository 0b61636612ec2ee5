/*
 * Thread whose only job is to run the activity's static startCrashGuide off the calling thread.
 */
package com.mycompany.app.web;

class WebViewActivity$80 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$80(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebViewActivity.startCrashGuide(this.activity);
    }
}
