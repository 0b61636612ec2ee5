/*
 * Once the player is prepared, this marks it ready and seeks to the video position so the audio
 * starts in step. It does nothing if the player or listener is gone.
 */
package com.mycompany.app.video;

import android.media.MediaPlayer;

class VideoAudio$1 implements MediaPlayer.OnPreparedListener {
    public final VideoAudio audio;

    public VideoAudio$1(VideoAudio audio) {
        this.audio = audio;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (this.audio.player != null && this.audio.listener != null) {
            this.audio.prepared = true;
            this.audio.seek(this.audio.listener.getPosition());
        }
    }
}
