/*
 * Runnable that holds one boolean and passes it to activity.setBookmarked when it runs, so the
 * mark can be applied from a queued task.
 */
package com.mycompany.app.web;

class WebViewActivity$151 implements Runnable {
    public final WebViewActivity activity;
    public final boolean marked;

    @Override
    public final void run() {
        activity.setBookmarked(this.marked);
    }

    public WebViewActivity$151(WebViewActivity webViewActivity, boolean marked) {
        activity = webViewActivity;
        this.marked = marked;
    }
}
