/*
 * Popup dismiss listener that lets the owner viewer clear its view menu through dismissViewMenu
 * when that menu closes.
 */
package com.mycompany.app.image;

import android.widget.PopupMenu;

class ImageViewListHori$22 implements PopupMenu.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$22(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(PopupMenu menuView) {
        this.owner.dismissViewMenu();
    }
}
