/*
 * When the background dialog closes, releases it, then either clears bookPicked after a change or,
 * if the flag is unset, shows the controls again.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$30 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$30(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissBackDialog();
      if (this.vert.bookPicked) {
         this.vert.bookPicked = false;
      } else {
         this.vert.updateControlVisibility(true);
      }

   }
}
