/*
 * An editor action on the user-name field submits the credentials through submitAuth, posted to
 * the field's queue.
 */
package com.mycompany.app.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

    class DialogEditAuth$2 implements TextView.OnEditorActionListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$2(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The action is consumed, with true returned on every path. A null field means the
            // dialog was dismissed, and mInputBusy drops repeats until the posted submit clears
            // it.
            if (this.this$0.mUserEdit == null) {
                return true;
            }
            if (this.this$0.mInputBusy) {
                return true;
            }
            this.this$0.mInputBusy = true;
            this.this$0.mUserEdit.post(new Runnable() {
                @Override
                public final void run() {
                    DialogEditAuth.submitAuth(DialogEditAuth$2.this.this$0);
                    DialogEditAuth$2.this.this$0.mInputBusy = false;
                }
            });
            return true;
        }
    }
