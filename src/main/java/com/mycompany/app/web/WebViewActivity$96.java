/*
 * Runnable that restores the page scroll to the activity's pending X and Y offsets. Those offsets
 * are read when the task runs, not when it is posted.
 */
package com.mycompany.app.web;

class WebViewActivity$96 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$96(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        this.activity.restoreScroll(this.activity.pendingX, this.activity.pendingY);
    }
}
