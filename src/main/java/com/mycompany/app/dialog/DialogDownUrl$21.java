/*
 * Click handler that refreshes the dialog's views by calling updateViews with true, deferred onto
 * clickView's message queue.
 */
package com.mycompany.app.dialog;

import android.view.View;

    class DialogDownUrl$21 implements View.OnClickListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$21(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onClick(View view) {
            // busy drops repeated clicks until the posted update has run and cleared it; a null
            // clickView marks a torn-down dialog.
            if (this.this$0.clickView != null && !this.this$0.busy) {
                this.this$0.busy = true;
                this.this$0.clickView.post(new Runnable() {
                    @Override
                    public final void run() {
                        DialogDownUrl.updateViews(DialogDownUrl$21.this.this$0, true);
                        DialogDownUrl$21.this.this$0.busy = false;
                    }
                });
            }
        }
    }
