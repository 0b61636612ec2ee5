/*
 * Background dialog dismiss listener. After dismissBackDialog, a pending bookPicked flag is
 * cleared; if no change was made, the controls are shown again.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$30 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$30(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissBackDialog();
        if (this.owner.bookPicked) {
            this.owner.bookPicked = false;
        } else {
            this.owner.updateControlVisibility(true);
        }
    }
}
