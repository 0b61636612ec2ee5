/*
 * Popup dismiss listener that passes every close of the view menu to dismissViewMenu.
 */
package com.mycompany.app.image;

import android.widget.PopupMenu;

class ImageViewListVert$22 implements PopupMenu.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$22(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(PopupMenu menu) {
      this.vert.dismissViewMenu();
   }
}
