/*
 * Seek listener for the audio dialog that copies each reported volume onto the activity's
 * volumeProgress bar, and skips the update while that bar is null.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSeekAudio;

class VideoActivity$20 implements DialogSeekAudio.DialogSeekListener {
    public final VideoActivity activity;
    public VideoActivity$20(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onSeek(int volume) {
        if (activity.volumeProgress != null) activity.volumeProgress.setProgress(volume);
    }
}
