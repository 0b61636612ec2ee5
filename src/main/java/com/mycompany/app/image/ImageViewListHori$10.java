/*
 * Dismiss listener that hands the password dialog's closing back to the owning image viewer, which
 * runs its own dismissPasswordDialog cleanup.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$10 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$10(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissPasswordDialog();
    }
}
