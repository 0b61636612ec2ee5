/*
 * Dismiss listener that calls the activity's closeRotateMenu when the rotation popup closes.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$45 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$45(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(PopupMenu menu) {
        activity.closeRotateMenu();
    }
}
