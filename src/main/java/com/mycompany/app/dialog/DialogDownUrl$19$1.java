/*
 * UI task that first clears any load into the dialog's image target. It then has Glide load
 * glideUrl, or url when glideUrl is null, into the image view with the dialog's request options.
 * It does nothing unless glide, requestOptions and imageView are all non-null.
 */
package com.mycompany.app.dialog;

    class DialogDownUrl$19$1 implements Runnable {
        public final DialogDownUrl$19 this$1;

        public DialogDownUrl$19$1(DialogDownUrl$19 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public final void run() {
            if (this.this$1.this$0.glide != null && this.this$1.this$0.requestOptions != null && this.this$1.this$0.imageView != null) {
                this.this$1.this$0.glide.clear(this.this$1.this$0.imageTarget);
                if (this.this$1.this$0.glideUrl != null) {
                    this.this$1.this$0.glide.load(this.this$1.this$0.glideUrl).apply(this.this$1.this$0.requestOptions).into(this.this$1.this$0.imageView);
                    return;
                }
                this.this$1.this$0.glide.load(this.this$1.this$0.url).apply(this.this$1.this$0.requestOptions).into(this.this$1.this$0.imageView);
            }
        }
    }
