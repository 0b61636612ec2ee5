/*
 * Dismiss listener that hands every close of the preview dialog to dismissPreviewDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$40 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$40(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissPreviewDialog();
   }
}
