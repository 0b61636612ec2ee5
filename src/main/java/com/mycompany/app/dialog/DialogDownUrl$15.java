/*
 * Shows the dialog's error text, but only if the layout and cover view exist and the cover is
 * still visible when this runs.
 */
package com.mycompany.app.dialog;

class DialogDownUrl$15 implements Runnable {
   public final DialogDownUrl dialog;

   public DialogDownUrl$15(DialogDownUrl dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.mainLayout != null && this.dialog.coverView != null) {
         if (this.dialog.coverView.getVisibility() != 0) {
            return;
         }

         this.dialog.errorText.setVisibility(0);
      }

   }
}
