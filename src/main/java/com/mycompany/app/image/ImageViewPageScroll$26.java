/*
 * Sets PrefImage.reverseMode from a popup menu item, where any nonzero id means true and 0 means
 * false. It then rebuilds the control list, the scroll position and the pager to match.
 */
package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewPageScroll$26 implements PopupMenu.OnMenuItemClickListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$26(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z = menuItem.getItemId() != 0;
        // Picking the setting already in force does nothing, but the click is still consumed.
        if (z == PrefImage.reverseMode) {
            return true;
        }
        PrefImage.reverseMode = z;
        PrefSet.setBoolean(3, this.scroll.mContext, "mReverse", PrefImage.reverseMode);
        ImageViewPageScroll imageViewPageScroll = this.scroll;
        // When MainUtil.isRtl holds, the viewer's reverse flag is the inverse of the preference;
        // otherwise it equals it.
        if (MainUtil.isRtl(imageViewPageScroll.mContext)) {
            this.scroll.reverse = PrefImage.reverseMode ^ true;
        } else {
            this.scroll.reverse = PrefImage.reverseMode;
        }
        this.scroll.showNotification(true);
        if (this.scroll.control != null) {
            // The control list is rebuilt with the new reverse flag and the current source, count
            // and indexes before the scroll position and pager are updated.
            this.scroll.control.resetList(this.scroll.reverse, this.scroll.sourceType, this.scroll.loadType, this.scroll.compress, this.scroll.count, this.scroll.index, this.scroll.subIndex);
        }
        this.scroll.updateScrollPosition(this.scroll.scrollX, this.scroll.scrollY, false);
        this.scroll.updatePager(true);
        return true;
    }
}
