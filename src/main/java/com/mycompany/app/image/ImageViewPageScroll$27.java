/*
 * Sends every dismissal of the popup menu it is attached to into the viewer's dismissViewMenu.
 */
package com.mycompany.app.image;

import android.widget.PopupMenu;

class ImageViewPageScroll$27 implements PopupMenu.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$27(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.scroll.dismissViewMenu();
    }
}
