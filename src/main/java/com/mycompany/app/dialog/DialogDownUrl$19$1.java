package com.mycompany.app.dialog;

import com.bumptech.glide.RequestBuilder;

    /**
     * Clears any pending load on the shared target, then loads into the image view, using glideUrl
     * over url when it is set.
     */
    class DialogDownUrl$19$1 implements Runnable {
        public final DialogDownUrl$19 this$1;

        public DialogDownUrl$19$1(DialogDownUrl$19 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public final void run() {
            // All three must still exist; they become null once the dialog is released.
            if (this.this$1.this$0.glide != null && this.this$1.this$0.requestOptions != null && this.this$1.this$0.imageView != null) {
                this.this$1.this$0.glide.n(this.this$1.this$0.imageTarget);
                if (this.this$1.this$0.glideUrl != null) {
                    ((RequestBuilder) this.this$1.this$0.glide.p(this.this$1.this$0.glideUrl).p(this.this$1.this$0.requestOptions)).D(this.this$1.this$0.imageView);
                    return;
                }
                ((RequestBuilder) this.this$1.this$0.glide.q(this.this$1.this$0.url).p(this.this$1.this$0.requestOptions)).D(this.this$1.this$0.imageView);
            }
        }
    }
