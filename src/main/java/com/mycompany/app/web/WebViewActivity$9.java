/*
 * Thread that disconnects the activity's billing helper, if one exists, and clears the field. A
 * later creation thread, which checks for null, can then build a new helper.
 */
package com.mycompany.app.web;

class WebViewActivity$9 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$9(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.payHelper != null) {
            this.activity.payHelper.disconnect();
            this.activity.payHelper = null;
        }
    }
}
