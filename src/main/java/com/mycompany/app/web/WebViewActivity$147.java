/*
 * When the bookmark list closes, resumes the web view and releases the list, then checks on a new
 * thread whether the current URL is bookmarked. It also runs any pending task and clears the
 * bookmark-changed flag.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class WebViewActivity$147 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.webView != null) {
            activity.webView.onResume();
        }
        activity.dismissBookList();
        // the page paused behind the list runs again
        activity.mWebPaused = false;
        if (activity.webView != null) {
            // Reads the URL here on the calling thread, so the worker only receives the string and
            // never touches the web view.
            final String url = activity.webView.getUrl();
            new Thread() {
                @Override
                public final void run() {
                    WebViewActivity.checkBookmark(activity, url);
                }
            }.start();
        }
        if (activity.pendingRunnable != null) {
            activity.runPendingTask();
        }
        MainUtil.setBookChanged(activity.context, false);
    }

    public WebViewActivity$147(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
