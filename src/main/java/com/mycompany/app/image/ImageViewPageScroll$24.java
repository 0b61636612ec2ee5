/*
 * Applies a rotation choice from a popup menu, where the clicked item's id is itself the rotation
 * value.
 */
package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewPageScroll$24 implements PopupMenu.OnMenuItemClickListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$24(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Choosing the value already set does nothing, but the click is still consumed.
        if (itemId == PrefImage.rotation) {
            return true;
        }
        // The new value goes into PrefImage.rotation and is saved under mRotate before the
        // orientation and the control are updated.
        PrefImage.rotation = itemId;
        PrefSet.setInt(this.scroll.mContext, 3, itemId, "mRotate");
        MainUtil.setOrientation(this.scroll.activity);
        if (this.scroll.control != null) {
            this.scroll.control.updateRotate();
        }
        return true;
    }
}
