/*
 * Rotation menu handler. The clicked item's id is itself the rotation value; it is saved to
 * PrefImage and preferences, applied to the activity orientation and passed on to the control.
 */
package com.mycompany.app.image;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;

class ImageViewListHori$19 implements PopupMenu.OnMenuItemClickListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$19(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int rotate = item.getItemId();
        // Choosing the rotation already in effect saves and changes nothing, but the click is
        // still reported as handled.
        if (PrefImage.rotation == rotate) {
            return true;
        }
        PrefImage.rotation = rotate;
        PrefSet.setInt(this.owner.mContext, 3, rotate, "mRotate");
        MainUtil.setOrientation(this.owner.activity);
        // The control may already be gone; the orientation change above still applies.
        if (this.owner.control != null) {
            this.owner.control.updateRotate();
        }
        return true;
    }
}
