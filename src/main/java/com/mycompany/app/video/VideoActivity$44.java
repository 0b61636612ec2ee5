/*
 * Menu handler for the rotation popup that stores the chosen item id as the rotation setting and
 * persists it. It then applies the rotation to the activity through MainUtil.applyRotate and
 * refreshes the video control's rotate state when a control exists.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

/**
 * 화면 회전 클릭 처리
 */
class VideoActivity$44 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;
    public VideoActivity$44(VideoActivity activity) { this.activity = activity; }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Choosing the current setting returns early and skips the save and reapply; true is still
        // returned so the click counts as handled.
        if (PrefVideo.rotate == id) {
            return true;
        }
        PrefVideo.rotate = id;
        PrefSet.setInt(activity.appContext, 13, id, "mRotate");
        MainUtil.applyRotate(activity);
        if (activity.videoControl != null) {
            activity.videoControl.updateRotate();
        }
        return true;
    }
}
