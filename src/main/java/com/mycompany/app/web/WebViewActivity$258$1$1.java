/*
 * Worker thread whose only job is to call the activity's runInBack with true, off the main thread.
 */
package com.mycompany.app.web;

class WebViewActivity$258$1$1 extends Thread {
    public final WebViewActivity this$2;

    public WebViewActivity$258$1$1(WebViewActivity this$2) {
        super();
        this.this$2 = this$2;
    }

    @Override
    public final void run() {
        WebViewActivity.runInBack(this.this$2, true);
    }
}
