/*
 * Dismiss listener that lets the owning viewer clean up its brightness dialog through
 * dismissBrightDialog when the dialog closes.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$28 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$28(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissBrightDialog();
    }
}
