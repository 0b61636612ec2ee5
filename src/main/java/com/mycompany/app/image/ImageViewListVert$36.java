/*
 * Dismiss listener that hands every close of the download dialog to dismissDownUrlDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$36 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$36(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissDownUrlDialog();
   }
}
