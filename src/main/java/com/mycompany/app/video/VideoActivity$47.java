/*
 * Dismiss listener that calls the activity's closeRatioMenu when the aspect-ratio popup closes.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$47 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$47(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(PopupMenu menu) {
        activity.closeRatioMenu();
    }
}
