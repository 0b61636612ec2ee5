/*
 * Reacts to a change from the set-image dialog by setting bookPicked on the shared scroll view and
 * calling reloadPages(false).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewPageScroll$46 implements DialogSetImage.ChangedListener {
   public final ImageViewPageScroll scroll;

   public ImageViewPageScroll$46(ImageViewPageScroll scroll) {
      this.scroll = scroll;
   }

   @Override
   public final void onChanged() {
      ImageViewPageScroll pageScroll = this.scroll;
      // The dismiss listener reads this flag and clears it instead of showing the controls.
      pageScroll.bookPicked = true;
      pageScroll.reloadPages(false);
   }
}
