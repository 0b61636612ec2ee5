/*
 * Routes every dismissal of the settings list dialog, by choice or by cancel, through the
 * activity's closeSetListDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class WebViewActivity$174 implements DialogInterface.OnDismissListener {

        public final WebViewActivity activity;

        public WebViewActivity$174(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            this.activity.closeSetListDialog();
        }
    }
