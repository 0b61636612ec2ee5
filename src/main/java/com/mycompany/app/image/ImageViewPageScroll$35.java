/*
 * Runs dismissBackDialog first. If bookPicked was set during the dialog, the flag is only cleared.
 * Otherwise updateControlVisibility(true) is called.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$35 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$35(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissBackDialog();
        if (this.scroll.bookPicked) {
            this.scroll.bookPicked = false;
        } else {
            this.scroll.updateControlVisibility(true);
        }
    }
}
