/*
 * Dismiss listener for the password dialog that hands every close of that dialog to
 * dismissPasswordDialog on the viewer.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$10 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$10(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissPasswordDialog();
   }
}
