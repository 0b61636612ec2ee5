package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

/**
 * Reverse menu: item id 0 means off and any other id means on. Saves the setting and relays out
 * the pages.
 */
class ImageViewPageScroll$26 implements PopupMenu.OnMenuItemClickListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$26(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z = menuItem.getItemId() != 0;
        // An unchanged value returns without saving or refreshing.
        if (z == PrefImage.mReverse) {
            return true;
        }
        PrefImage.mReverse = z;
        PrefSet.setBoolean(3, this.scroll.context, "mReverse", PrefImage.mReverse);
        ImageViewPageScroll imageViewPageScroll = this.scroll;
        // In right-to-left layouts the effective direction is the opposite of the setting.
        if (MainUtil.isLayoutRtl(imageViewPageScroll.context)) {
            this.scroll.reverse = PrefImage.mReverse ^ true;
        } else {
            this.scroll.reverse = PrefImage.mReverse;
        }
        // Layout, control info and pages are refreshed in this order so all use the new direction.
        this.scroll.setReverseLayout(true);
        if (this.scroll.controlView != null) {
            this.scroll.controlView.setPageInfo(this.scroll.reverse, this.scroll.sourceType, this.scroll.sourcePath, this.scroll.compress, this.scroll.pageCount, this.scroll.pageIndex, this.scroll.pageMode);
        }
        this.scroll.updateControls();
        this.scroll.refreshPages(true);
        return true;
    }
}
