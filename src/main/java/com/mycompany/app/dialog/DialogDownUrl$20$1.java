/*
 * Follows the same flow as the bitmap image task, except that Glide decodes into a
 * PictureDrawable. It first clears the image target, then loads glideUrl, or url when glideUrl is
 * null, into the image view.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;

    class DialogDownUrl$20$1 implements Runnable {
        public final DialogDownUrl$20 this$1;

        public DialogDownUrl$20$1(DialogDownUrl$20 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public final void run() {
            // All three of glide, requestOptions and imageView must be present; after teardown the
            // task does nothing.
            if (this.this$1.this$0.glide != null && this.this$1.this$0.requestOptions != null && this.this$1.this$0.imageView != null) {
                this.this$1.this$0.glide.clear(this.this$1.this$0.imageTarget);
                if (this.this$1.this$0.glideUrl != null) {
                    this.this$1.this$0.glide.as(PictureDrawable.class).load(this.this$1.this$0.glideUrl).apply(this.this$1.this$0.requestOptions).into(this.this$1.this$0.imageView);
                    return;
                }
                this.this$1.this$0.glide.as(PictureDrawable.class).load(this.this$1.this$0.url).apply(this.this$1.this$0.requestOptions).into(this.this$1.this$0.imageView);
            }
        }
    }
