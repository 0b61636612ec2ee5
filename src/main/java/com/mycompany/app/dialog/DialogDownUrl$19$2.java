/*
 * Runnable that asks the owning dialog to load its icon from iconUrl through loadImage.
 */
package com.mycompany.app.dialog;

    class DialogDownUrl$19$2 implements Runnable {
        public final DialogDownUrl$19 this$1;

        public DialogDownUrl$19$2(DialogDownUrl$19 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public final void run() {
            this.this$1.this$0.loadImage(this.this$1.this$0.iconUrl);
        }
    }
