/*
 * When the popup closes, this dismisses the dialog's pathMenu if one is held and drops the
 * reference, so a later menu starts from null.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

    class DialogDownUrl$30 implements PopupMenu.OnDismissListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$30(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onDismiss(PopupMenu menu) {
            if (this.this$0.pathMenu != null) {
                this.this$0.pathMenu.dismiss();
                this.this$0.pathMenu = null;
            }
        }
    }
