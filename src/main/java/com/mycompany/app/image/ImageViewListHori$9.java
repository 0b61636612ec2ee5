/*
 * Handles the result of the edit-text dialog for ImageViewListHori: applying stores the entered
 * text as the view's password, dismisses the password dialog and restarts loading, while
 * cancelling resets the page info and ends loading.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogEditText;

class ImageViewListHori$9 implements DialogEditText.EditTextListener {
   public final ImageViewListHori owner;

   public ImageViewListHori$9(ImageViewListHori hori) {
      super();
      this.owner = hori;
   }

   @Override
   public final void onApply(String text) {
      ImageViewListHori view = this.owner;
      view.password = text;
      view.dismissPasswordDialog();
      this.owner.startLoad(false);
   }

   @Override
   public final void onCancel() {
      ImageViewListHori.initPageInfo(this.owner);
      ImageViewListHori.onLoadDone(this.owner, false, true);
   }
}
