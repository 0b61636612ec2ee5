/*
 * When the type dialog closes, releases it, then either clears a bookPicked flag left by a change
 * or, if the flag is unset, shows the controls again.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewListVert$24 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$24(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissTypeDialog();
      if (this.vert.bookPicked) {
         this.vert.bookPicked = false;
      } else {
         this.vert.updateControlVisibility(true);
      }

   }
}
