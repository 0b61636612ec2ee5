/*
 * Reading-direction menu handler. A nonzero item id selects reverse mode and zero selects normal
 * mode. A new choice is stored in PrefImage and preferences, turned into the view's reverse flag,
 * and then the notification, list and pager are rebuilt.
 */
package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewListHori$21 implements PopupMenu.OnMenuItemClickListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$21(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean reverse;
        if (item.getItemId() != 0) {
            reverse = true;
        } else {
            reverse = false;
        }
        // Picking the mode already in effect returns early, so nothing is saved or rebuilt.
        if (reverse == PrefImage.reverseMode) {
            return true;
        }
        PrefImage.reverseMode = reverse;
        PrefSet.setBoolean(3, this.owner.mContext, "mReverse", reverse);
        // In right-to-left layouts the stored preference is inverted, so the view's reverse flag
        // differs from PrefImage.reverseMode.
        if (MainUtil.isRtl(this.owner.mContext)) {
            this.owner.reverse = !PrefImage.reverseMode;
        } else {
            this.owner.reverse = PrefImage.reverseMode;
        }
        // The notification is shown before the list is reset, and the pager is updated last, after
        // the control has its new direction.
        this.owner.showNotification(true);
        if (this.owner.control != null) {
            // The control rebuilds its list with the new direction, passing the current source,
            // count, index and subIndex along.
            this.owner.control.resetList(this.owner.reverse, this.owner.sourceType, this.owner.loadType, this.owner.compress, this.owner.count, this.owner.index, this.owner.subIndex);
        }
        this.owner.updatePager(true);
        return true;
    }
}
