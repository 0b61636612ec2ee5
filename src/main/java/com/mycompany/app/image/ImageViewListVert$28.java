/*
 * Dismiss listener that hands every close of the brightness dialog to dismissBrightDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$28 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$28(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissBrightDialog();
   }
}
