/*
 * Runnable posted by the listener-taking WebBmgLoad constructor that loads the saved address into
 * the hidden WebView, and does nothing once destroy has cleared the view.
 */
package com.mycompany.app.web;

class WebBmgLoad$2 implements Runnable {
    public final WebBmgLoad load;

    public WebBmgLoad$2(WebBmgLoad load) {
        this.load = load;
    }

    @Override
    public final void run() {
        WebBmgLoad load = this.load;
        if (load.webView == null) {
            load.getClass();
            return;
        }
        this.load.webView.loadUrl(this.load.url);
    }
}
