/*
 * Sends every dismissal of the translation language dialog through dismissTransLangDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class WebViewActivity$187 implements DialogInterface.OnDismissListener {

        public final WebViewActivity activity;

        public WebViewActivity$187(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            this.activity.dismissTransLangDialog();
        }
    }
