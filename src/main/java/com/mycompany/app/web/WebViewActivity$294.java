/*
 * Restores the page when a dialog closes. It resumes the web view if one exists, closes the image
 * pager, resumes the screen and then runs any queued task.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$294 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$294(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.webView != null) {
            this.activity.webView.onResume();
        }
        this.activity.closeImagePager();
        this.activity.resumeScreen();
        // The queued task runs only after resumeScreen, and only when pendingRunnable is set.
        if (this.activity.pendingRunnable != null) {
            this.activity.runPendingTask();
        }
    }
}
