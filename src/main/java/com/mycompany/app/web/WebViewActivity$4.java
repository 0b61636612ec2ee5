/*
 * Sets up the activity in two stages: initWebLayout runs now, then extra views, the web view and
 * cast setup are posted to the web view's queue for a later turn.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$4 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$4(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.initWebLayout();
        final View view = this.activity.webView;
        // If layout setup left no web view, the later stages are skipped.
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity$4.this.activity.initExtraViews();
                WebViewActivity$4.this.activity.initWebView();
                WebViewActivity$4.this.activity.initCast();
            }
        });
    }


}
