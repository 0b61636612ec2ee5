/*
 * Thread that passes the event text held by its parent task to MainUtil.handleEvent. It checks the
 * web view again at run time and skips the call if the activity no longer has one.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$EventReceiver$2$1 extends Thread {
    public final WebViewActivity$EventReceiver$2 task;

    public WebViewActivity$EventReceiver$2$1(WebViewActivity$EventReceiver$2 webViewActivity$EventReceiver$2) {
        this.task = webViewActivity$EventReceiver$2;
    }

    @Override
    public final void run() {
        if (this.task.receiver.activity.webView != null) {
            MainUtil.handleEvent(this.task.text);
        }
    }
}
