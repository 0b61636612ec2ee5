/*
 * Runs on the UI thread once translation finishes: it turns off the loading state. If
 * mTransPending is set, it clears the flag before updating the bar and showing the notice, so they
 * follow one pending request only once.
 */
package com.mycompany.app.web;

    class WebViewActivity$199 implements Runnable {
        public final WebViewActivity activity;

        public WebViewActivity$199(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.setTransLoading(false);
            if (this.activity.mTransPending) {
                this.activity.mTransPending = false;
                this.activity.updateTransBar();
                this.activity.showTransNotice();
            }
        }
    }
