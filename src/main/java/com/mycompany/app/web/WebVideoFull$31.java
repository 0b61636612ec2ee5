/*
 * Handles a pick in the aspect-ratio menu. The item id, taken modulo the label count, becomes
 * PrefVideo.ratio2. A new value is persisted under "mRatio2" and applied through
 * WebVideoFull.applyRatio. The controls fade out whether or not the ratio changed.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class WebVideoFull$31 implements PopupMenu.OnMenuItemClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$31(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        // The modulo keeps the value between 0 and length minus 1; ids from WebVideoFull$11
        // already lie in that range, so with four labels id 2 stays 2.
        final int ratio = menuItem.getItemId() % MainConst.zoomModeLabels.length;
        if (PrefVideo.ratio2 == ratio) {
            if (this.videoFull.controlLayout != null) {
                this.videoFull.controlLayout.fadeOut(false, false);
            }
            return true;
        }
        PrefVideo.ratio2 = ratio;
        PrefSet.setInt(this.videoFull.context, 13, ratio, "mRatio2");
        WebVideoFull.applyRatio(this.videoFull);
        if (this.videoFull.controlLayout != null) {
            this.videoFull.controlLayout.fadeOut(false, false);
        }
        return true;
    }
}
