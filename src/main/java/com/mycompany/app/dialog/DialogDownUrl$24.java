/*
 * Dismiss listener that forwards each dismissal of the dialog it is attached to into the owner's
 * onDismissed method.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

    class DialogDownUrl$24 implements DialogInterface.OnDismissListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$24(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            this.this$0.onDismissed();
        }
    }
