/*
 * Thread that asks the web view to load urlToLoad with currentUrl as the second argument. Both
 * fields are read when the thread runs, not when it is created.
 */
package com.mycompany.app.web;

class WebViewActivity$26 extends Thread {
    public final WebViewActivity this$0;

    public WebViewActivity$26(WebViewActivity webViewActivity) {
        super();
        this.this$0 = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.this$0.webView != null) {
            this.this$0.webView.loadUrlRef(this.this$0.urlToLoad, this.this$0.currentUrl);
        }
    }
}
