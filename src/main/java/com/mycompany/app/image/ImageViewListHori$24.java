/*
 * Type dialog dismiss listener. After the owner's cleanup, it consumes a bookPicked flag left by a
 * settings change; only when no change happened does it show the controls again.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$24 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$24(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissTypeDialog();
        if (this.owner.bookPicked) {
            // The flag is reset so the next dialog starts clear.
            this.owner.bookPicked = false;
        } else {
            this.owner.updateControlVisibility(true);
        }
    }
}
