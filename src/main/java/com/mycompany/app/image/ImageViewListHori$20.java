/*
 * Popup dismiss listener that lets the owner viewer clear its rotate menu through
 * dismissRotateMenu when the menu closes.
 */
package com.mycompany.app.image;

import android.widget.PopupMenu;

class ImageViewListHori$20 implements PopupMenu.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$20(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(PopupMenu menuView) {
        this.owner.dismissRotateMenu();
    }
}
