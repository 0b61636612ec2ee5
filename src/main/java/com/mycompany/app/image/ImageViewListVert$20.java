/*
 * Popup dismiss listener that passes every close of the rotate menu to dismissRotateMenu.
 */
package com.mycompany.app.image;

import android.widget.PopupMenu;

class ImageViewListVert$20 implements PopupMenu.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$20(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(PopupMenu menu) {
      this.vert.dismissRotateMenu();
   }
}
