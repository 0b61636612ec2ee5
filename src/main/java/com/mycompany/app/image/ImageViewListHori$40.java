/*
 * Dismiss listener that lets the owning viewer clear its preview dialog through
 * dismissPreviewDialog when the preview closes.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListHori$40 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$40(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissPreviewDialog();
    }
}
