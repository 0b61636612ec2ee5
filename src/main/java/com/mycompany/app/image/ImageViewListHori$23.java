/*
 * Settings change listener that sets the owner's shared bookPicked flag, which dialog dismiss
 * handlers read, and restarts loading with startLoad(true).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewListHori$23 implements DialogSetImage.ChangedListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$23(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onChanged() {
        this.owner.bookPicked = true;
        this.owner.startLoad(true);
    }
}
