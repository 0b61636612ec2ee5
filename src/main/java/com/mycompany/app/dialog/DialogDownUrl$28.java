/*
 * Dismiss listener that resets the owning dialog through clearState each time the dialog it is
 * attached to closes.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

    class DialogDownUrl$28 implements DialogInterface.OnDismissListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$28(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            this.this$0.clearState();
        }
    }
