package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewListVert$21 implements PopupMenu.OnMenuItemClickListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$21(ImageViewListVert vert) {
      this.vert = vert;
   }

   /**
    * Item id 0 means normal order and any other id means reverse; choosing the current value is a
    * no-op.
    */
   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      boolean reverse;
      if (item.getItemId() != 0) {
         reverse = true;
      } else {
         reverse = false;
      }

      if (reverse == PrefImage.reverseOrder) {
         return true;
      } else {
         PrefImage.reverseOrder = reverse;
         PrefSet.putBoolean(3, this.vert.context, "mReverse", reverse);
         ImageViewListVert vert = this.vert;
         // Right-to-left layouts invert the stored order
         if (MainUtil.isRtlLayout(vert.context)) {
            vert.isReverse = PrefImage.reverseOrder ^ true;
         } else {
            vert.isReverse = PrefImage.reverseOrder;
         }

         // The adapter must be refreshed before imageControl gets the new isReverse, and direction
         // is applied last.
         this.vert.refreshAdapter(true);
         vert = this.vert;
         if (vert.imageControl != null) {
            vert.imageControl.updateSettings(vert.isReverse, vert.viewType, vert.viewMode, vert.compress, vert.position, vert.url, vert.filePath);
         }

         this.vert.applyDirection(true);
         return true;
      }
   }
}
