/*
 * Handles a pick in the rotation menu. The item id, 0 to 2 as built by WebVideoFull$10, becomes
 * PrefVideo.rotate. Picking the current mode changes nothing. Otherwise the value is persisted
 * under "mRotate", applied to the activity and the rotate icon refreshed.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class WebVideoFull$29 implements PopupMenu.OnMenuItemClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$29(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (PrefVideo.rotate == itemId) {
            return true;
        }
        PrefVideo.rotate = itemId;
        PrefSet.setInt(this.videoFull.context, 13, itemId, "mRotate");
        MainUtil.applyRotation(this.videoFull.activity);
        this.videoFull.updateRotateIcon();
        return true;
    }
}
