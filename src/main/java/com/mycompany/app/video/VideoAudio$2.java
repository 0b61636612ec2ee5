/*
 * After each seek, updatePlayback(true) starts or keeps the audio playing if shouldPlay allows,
 * and pauses it otherwise.
 */
package com.mycompany.app.video;

import android.media.MediaPlayer;

class VideoAudio$2 implements MediaPlayer.OnSeekCompleteListener {
    public final VideoAudio audio;

    public VideoAudio$2(VideoAudio audio) {
        this.audio = audio;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        this.audio.updatePlayback(true);
    }
}
