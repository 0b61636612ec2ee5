/*
 * Handles the reading-direction popup, where item id 0 selects normal order and any other id
 * selects reverse.
 */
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

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      boolean reverse;
      if (item.getItemId() != 0) {
         reverse = true;
      } else {
         reverse = false;
      }

      // Choosing the current mode returns early and skips the list reset and pager update below.
      if (reverse == PrefImage.reverseMode) {
         return true;
      } else {
         PrefImage.reverseMode = reverse;
         PrefSet.setBoolean(3, this.vert.mContext, "mReverse", reverse);
         ImageViewListVert vert = this.vert;
         // Right-to-left layouts invert the stored order
         if (MainUtil.isRtl(vert.mContext)) {
            // Example: with reverseMode true on an RTL layout, vert.reverse becomes false; with
            // reverseMode false it becomes true.
            vert.reverse = PrefImage.reverseMode ^ true;
         } else {
            vert.reverse = PrefImage.reverseMode;
         }

         this.vert.showNotification(true);
         vert = this.vert;
         if (vert.control != null) {
            // The list is rebuilt with the new direction and the current source, count, index and
            // subIndex, and the pager is then updated.
            vert.control.resetList(vert.reverse, vert.sourceType, vert.loadType, vert.compress, vert.count, vert.index, vert.subIndex);
         }

         this.vert.updatePager(true);
         return true;
      }
   }
}
