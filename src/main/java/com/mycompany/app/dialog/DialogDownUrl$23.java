/*
 * Receives the size reported by DialogDownInfo, stores it on the dialog and calls updateSize so
 * the shown size follows.
 */
package com.mycompany.app.dialog;

    class DialogDownUrl$23 implements DialogDownInfo.DownSizeListener {
        public final DialogDownUrl this$0;

        public DialogDownUrl$23(DialogDownUrl this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onSizeResult(long size) {
            this.this$0.size = size;
            this.this$0.updateSize();
        }
    }
