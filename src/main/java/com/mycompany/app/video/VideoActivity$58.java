/*
 * Runs the activity's dismissTrackMenu whenever the track popup closes, whatever closed it.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$58 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$58(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        this.activity.dismissTrackMenu();
    }
}
