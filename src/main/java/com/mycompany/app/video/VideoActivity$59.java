/*
 * Applies a value from the seek dialog. In audio mode it changes the VideoAudio offset; otherwise
 * it changes the subtitle sync. Either way it takes effect at once and is saved by video path.
 */
package com.mycompany.app.video;

import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.dialog.DialogSeekAudio;

class VideoActivity$59 implements DialogSeekAudio.DialogSeekListener {
    public final VideoActivity activity;

    public VideoActivity$59(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(int seek) {
        if (this.activity.seekAudio) {
            VideoAudio audio = this.activity.videoAudio;
            if (audio != null) {
                String videoPath = this.activity.videoPath;
                if (audio.player != null) {
                    VideoAudio.AudioListener listener = audio.listener;
                    // Does nothing without a listener, or when the offset is unchanged.
                    if (listener != null && audio.position != seek) {
                        audio.position = seek;
                        // Re-seeks at the current video position so the new offset applies. An
                        // offset of 500 at video position 10000 seeks the audio to 10500.
                        audio.seek(listener.getPosition());
                        DbBookSub.saveAudio(audio.position, audio.context, videoPath, audio.path);
                    }
                }
            }
        } else if (this.activity.subSync != seek) {
            this.activity.subSync = seek;
            VideoActivity videoActivity = this.activity;
            videoActivity.updateSubtitle(videoActivity.getPlayPosition());
            DbBookSub.saveSub(this.activity.subSync, this.activity.trackIndex, this.activity.appContext, this.activity.videoPath, this.activity.subPath);
        }
    }
}
