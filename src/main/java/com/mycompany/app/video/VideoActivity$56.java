/*
 * Runs the activity's dismissSubMenu whenever the subtitle popup closes, whatever closed it.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$56 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$56(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        this.activity.dismissSubMenu();
    }
}
