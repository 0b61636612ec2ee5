/*
 * An editor action on the password field is handled like one on the user field: submitAuth is
 * posted to the field's queue and the action is consumed.
 */
package com.mycompany.app.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

    class DialogEditAuth$4 implements TextView.OnEditorActionListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$4(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // True is returned even when nothing is done, whether the field is gone after dismiss
            // or a submit is already pending under mInputBusy.
            if (this.this$0.mPassEdit == null) {
                return true;
            }
            if (this.this$0.mInputBusy) {
                return true;
            }
            this.this$0.mInputBusy = true;
            this.this$0.mPassEdit.post(new Runnable() {
                @Override
                public final void run() {
                    DialogEditAuth.submitAuth(DialogEditAuth$4.this.this$0);
                    DialogEditAuth$4.this.this$0.mInputBusy = false;
                }
            });
            return true;
        }
    }
