/*
 * Image settings change listener that sets bookPicked, which the dismiss handlers read, and
 * reloads the pages with reloadPages(false).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewListHori$41 implements DialogSetImage.ChangedListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$41(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onChanged() {
        this.owner.bookPicked = true;
        this.owner.reloadPages(false);
    }
}
