/*
 * Sends every dismissal of the print dialog, however it ended, through dismissPrintDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class WebViewActivity$183 implements DialogInterface.OnDismissListener {

        public final WebViewActivity activity;

        public WebViewActivity$183(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            this.activity.dismissPrintDialog();
        }
    }
