/*
 * After a settings change, sets bookPicked, which the dismiss handlers check before showing
 * controls, and restarts loading with startLoad(true).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewListVert$23 implements DialogSetImage.ChangedListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$23(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onChanged() {
      ImageViewListVert vert = this.vert;
      vert.bookPicked = true;
      vert.startLoad(true);
   }
}
