/*
 * Runnable that WebBmgLoad$3 posts when a scan is incomplete; it schedules another page scan
 * unless the WebView was destroyed.
 */
package com.mycompany.app.web;

class WebBmgLoad$5 implements Runnable {
    public final WebBmgLoad load;

    public WebBmgLoad$5(WebBmgLoad load) {
        this.load = load;
    }

    @Override
    public final void run() {
        WebBmgLoad load = this.load;
        if (load.webView == null) {
            load.getClass();
            return;
        }
        this.load.reloadDelayed();
    }
}
