/*
 * Sends every dismissal of the page download dialog, whether saved or cancelled, through
 * dismissDownPageDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class WebViewActivity$180 implements DialogInterface.OnDismissListener {

        public final WebViewActivity activity;

        public WebViewActivity$180(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            this.activity.dismissDownPageDialog();
        }
    }
