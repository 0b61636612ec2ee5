/*
 * Seek listener that copies each brightness value reported by the dialog onto brightProgress,
 * doing nothing while that bar is null.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSeekAudio;

class VideoActivity$22 implements DialogSeekAudio.DialogSeekListener {
    public final VideoActivity activity;
    public VideoActivity$22(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onSeek(int bright) {
        if (activity.brightProgress != null) activity.brightProgress.setProgress(bright);
    }
}
