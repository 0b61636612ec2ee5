/*
 * Runs when the set-image dialog is dismissed: it releases the dialog, then shows the controls
 * again unless a book was just picked.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$47 implements DialogInterface.OnDismissListener {
   public final ImageViewPageScroll scroll;

   public ImageViewPageScroll$47(ImageViewPageScroll scroll) {
      this.scroll = scroll;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.scroll.dismissSetImageDialog();
      ImageViewPageScroll pageScroll = this.scroll;
      // A pick sets bookPicked. It is used up here, so a later dismiss without a pick shows the
      // controls.
      if(pageScroll.bookPicked) {
         pageScroll.bookPicked = false;
      } else {
         pageScroll.updateControlVisibility(true);
      }

   }
}
