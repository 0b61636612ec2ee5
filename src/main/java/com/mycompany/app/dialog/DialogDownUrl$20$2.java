/*
 * Runnable that calls the owning dialog's loadPicture when it runs.
 */
package com.mycompany.app.dialog;

    class DialogDownUrl$20$2 implements Runnable {
        public final DialogDownUrl$20 this$1;

        public DialogDownUrl$20$2(DialogDownUrl$20 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public final void run() {
            this.this$1.this$0.loadPicture();
        }
    }
