/*
 * When the paused dialog is dismissed, resumes the WebView (if one still exists) and then calls
 * closePausedDialog, whatever closed the dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class WebViewActivity$178 implements DialogInterface.OnDismissListener {

        public final WebViewActivity activity;

        public WebViewActivity$178(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            if (this.activity.webView != null) {
                this.activity.webView.onResume();
            }
            this.activity.closePausedDialog();
        }
    }
