/*
 * Handles the audio popup. Item 0 opens the system document picker for an audio file, item 1
 * toggles and saves the external-audio preference, and item 2 opens the seek dialog with true.
 */
package com.mycompany.app.video;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;

class VideoActivity$52 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;

    public VideoActivity$52(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            // The flag is set before the launch and stays set even if the launch below throws.
            this.activity.isPicking = true;
            try {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("audio/*");
                intent.addFlags(1);
                intent.addFlags(64);
                // The picked file comes back under request code 16, so the activity's result
                // handling must use the same code.
                this.activity.startForResult(16, intent);
                if (this.activity.videoControl != null) {
                    this.activity.videoControl.setHidden(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 1) {
            PrefSub.useAudio = !PrefSub.useAudio;
            // Saved under "mUseAudio" so the choice persists.
            PrefSet.setBoolean(10, this.activity.appContext, "mUseAudio", PrefSub.useAudio);
            if (this.activity.videoAudio != null) {
                // Re-seeking to the video position runs updatePlayback, which starts or pauses the
                // audio by shouldPlay, and shouldPlay checks useAudio.
                this.activity.videoAudio.seek(this.activity.getPlayPosition());
            }
        } else if (id == 2) {
            VideoActivity.showSeekDialog(this.activity, true);
        }
        return true;
    }
}
