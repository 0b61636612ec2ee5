/*
 * Tears down the news view if one exists. It releases the view, removes it from brightLayout when
 * that layout is set, and clears the field so a later creation can run again.
 */
package com.mycompany.app.web;

class WebViewActivity$358 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$358(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.newsView != null) {
            activity.newsView.release();
            if (activity.brightLayout != null) {
                activity.brightLayout.removeView(activity.newsView);
            }
            activity.newsView = null;
        }
    }
}
