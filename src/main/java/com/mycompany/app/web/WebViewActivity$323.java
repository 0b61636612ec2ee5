/*
 * Runs when the privacy dialog closes. It calls the web view's onResume and releases the dialog
 * through dismissPrivacyDialog. Then it runs any task waiting in pendingRunnable.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$323 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$323(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (activity.webView != null) {
            activity.webView.onResume();
        }
        activity.dismissPrivacyDialog();
        if (activity.pendingRunnable != null) {
            activity.runPendingTask();
        }
    }
}
