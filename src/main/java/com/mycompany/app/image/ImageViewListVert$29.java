/*
 * After a background change, sets bookPicked and, when the main layout exists, repaints it with
 * PrefImage.backColor and calls setCoverMode(false).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;
import com.mycompany.app.pref.PrefImage;

class ImageViewListVert$29 implements DialogSetImage.ChangedListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$29(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onChanged() {
      ImageViewListVert vert = this.vert;
      vert.bookPicked = true;
      // bookPicked is set before this check, so the dismiss handler still skips showing controls
      // even with no layout.
      if (vert.mainLayout == null) {
         return;
      }

      this.vert.mainLayout.setBackgroundColor(PrefImage.backColor);
      this.vert.setCoverMode(false);
   }
}
