/*
 * Handles a choice in the rotation popup menu, where the chosen item id is itself stored as the
 * rotation setting.
 */
package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewListVert$19 implements PopupMenu.OnMenuItemClickListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$19(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      int itemId = item.getItemId();
      // Choosing the rotation that is already active is consumed without saving or reapplying the
      // orientation.
      if (PrefImage.rotation == itemId) {
         return true;
      } else {
         PrefImage.rotation = itemId;
         // The new value is saved first, then applied to the activity, and the control bar updates
         // its rotate state if it exists.
         PrefSet.setInt(this.vert.mContext, 3, itemId, "mRotate");
         MainUtil.setOrientation(this.vert.activity);
         if (this.vert.control != null) {
            this.vert.control.updateRotate();
         }

         return true;
      }
   }
}
