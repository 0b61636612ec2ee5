/*
 * Restores the page when a dialog closes. It resumes the web view if one exists, closes the image
 * list, resumes the screen and then runs any queued task.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$291 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$291(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.webView != null) {
            this.activity.webView.onResume();
        }
        this.activity.closeImageList();
        this.activity.resumeScreen();
        // The queued task runs only after resumeScreen, and only when pendingRunnable is set.
        if (this.activity.pendingRunnable != null) {
            this.activity.runPendingTask();
        }
    }
}
