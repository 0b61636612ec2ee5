/*
 * Handles a choice in the playback-speed popup. It maps the item id to a rate from
 * WebVideoFull.speedList, stores it on the activity and applies it on a new background thread.
 */
package com.mycompany.app.video;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.web.WebVideoFull;

class VideoActivity$48 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;

    public VideoActivity$48(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The id modulo 8 indexes speedList, so id 10 selects entry 2.
        int speedIdx = item.getItemId() % 8;
        float speed = WebVideoFull.speedList[speedIdx];
        // Choosing the rate already in use does nothing.
        if (Float.compare(this.activity.playSpeed, speed) == 0) {
            return true;
        }
        this.activity.playSpeed = speed;
        // Each change starts its own thread to apply the rate.
        new Thread() {
            @Override
            public final void run() {
                VideoActivity.setPlaySpeed(VideoActivity$48.this.activity, VideoActivity$48.this.activity.playSpeed);
            }
        }.start();
        return true;
    }
}
