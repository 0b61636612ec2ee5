/*
 * Dismiss listener that hands every close of the set-down dialog to dismissSetDownDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$38 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$38(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissSetDownDialog();
   }
}
