/*
 * Dismiss listener that lets the owning viewer clear its download folder dialog through
 * dismissSetDownDialog when it closes.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$38 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$38(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissSetDownDialog();
    }
}
