/*
 * Runs dismissTypeDialog first. A change made during the dialog, marked by bookPicked, is consumed
 * and the flag cleared. Without a change, updateControlVisibility(true) is called instead.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$29 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$29(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissTypeDialog();
        if (this.scroll.bookPicked) {
            this.scroll.bookPicked = false;
        } else {
            this.scroll.updateControlVisibility(true);
        }
    }
}
