/*
 * Runs the activity's dismissSpeedMenu whenever the speed popup closes, whatever closed it.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$49 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$49(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        this.activity.dismissSpeedMenu();
    }
}
