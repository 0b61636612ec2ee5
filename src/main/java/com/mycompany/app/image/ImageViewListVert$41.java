/*
 * After a settings change, sets bookPicked so the dismiss handler skips showing controls, then
 * calls reloadPages(false).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewListVert$41 implements DialogSetImage.ChangedListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$41(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onChanged() {
      ImageViewListVert vert = this.vert;
      vert.bookPicked = true;
      vert.reloadPages(false);
   }
}
