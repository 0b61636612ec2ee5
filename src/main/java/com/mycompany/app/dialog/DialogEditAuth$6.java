/*
 * Apply-button click that posts submitAuth onto the button's queue. mInputBusy, shared with both
 * editor actions, blocks a second submit until the posted one finishes, and a null button marks a
 * dismissed dialog.
 */
package com.mycompany.app.dialog;

import android.view.View;

    class DialogEditAuth$6 implements View.OnClickListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$6(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onClick(View view) {
            if (this.this$0.mApplyView != null && !this.this$0.mInputBusy) {
                this.this$0.mInputBusy = true;
                this.this$0.mApplyView.post(new Runnable() {
                    @Override
                    public final void run() {
                        DialogEditAuth.submitAuth(DialogEditAuth$6.this.this$0);
                        DialogEditAuth$6.this.this$0.mInputBusy = false;
                    }
                });
            }
        }
    }
