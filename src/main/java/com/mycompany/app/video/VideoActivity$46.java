/*
 * Menu handler for the aspect-ratio popup that stores the chosen ratio and persists it. It then
 * clears userZoom and reapplies the ratio through VideoActivity.applyRatio.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

/**
 * 화면 비율 클릭 처리
 */
class VideoActivity$46 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;
    public VideoActivity$46(VideoActivity activity) { this.activity = activity; }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids are reduced modulo the number of zoom labels, so with 5 labels an id of 7
        // becomes ratio 2.
        int id = item.getItemId() % MainConst.zoomModeLabels.length;
        // Re-selecting the current ratio returns early, without saving it or resetting the zoom.
        if (PrefVideo.ratio2 == id) {
            return true;
        }
        PrefVideo.ratio2 = id;
        PrefSet.setInt(activity.appContext, 13, id, "mRatio2");
        activity.userZoom = false;
        VideoActivity.applyRatio(activity, true);
        return true;
    }
}
