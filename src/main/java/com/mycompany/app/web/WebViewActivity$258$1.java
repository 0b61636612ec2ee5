package com.mycompany.app.web;

/**
 * Hands the move to the background to a worker thread.
 */
class WebViewActivity$258$1 implements Runnable {
    public final WebViewActivity$258 this$1;

    public WebViewActivity$258$1(WebViewActivity$258 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        new WebViewActivity$258$1$1(this).start();
    }
}
