/*
 * Runs the activity's dismissAudioMenu whenever the audio popup closes, whatever closed it.
 */
package com.mycompany.app.video;

import android.widget.PopupMenu;

class VideoActivity$53 implements PopupMenu.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$53(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        this.activity.dismissAudioMenu();
    }
}
