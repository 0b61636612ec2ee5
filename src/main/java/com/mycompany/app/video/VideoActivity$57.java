/*
 * Handles a choice in the track popup. It switches trackIndex, redraws the subtitle at the current
 * play position and saves the choice.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookSub;

class VideoActivity$57 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;
    public final int subSize;

    public VideoActivity$57(VideoActivity activity, int i) {
        this.activity = activity;
        this.subSize = i;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With no tracks, the modulo below would divide by zero, so the choice is ignored.
        if (this.subSize == 0) {
            return true;
        }
        // Item ids run from 0 to subSize - 1, so the modulo returns the id itself.
        int subIndex = item.getItemId() % this.subSize;
        if (this.activity.trackIndex == subIndex) {
            return true;
        }
        this.activity.trackIndex = subIndex;
        // subIndex is reset to -1 before the subtitle is redrawn for the new track.
        this.activity.subIndex = -1;
        this.activity.updateSubtitle(this.activity.getPlayPosition());
        // Stores the sync offset, track and subtitle path under the video path.
        DbBookSub.saveSub(this.activity.subSync, this.activity.trackIndex, this.activity.appContext, this.activity.videoPath, this.activity.subPath);
        return true;
    }
}
