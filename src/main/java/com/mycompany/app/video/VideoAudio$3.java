/*
 * When the audio file ends, updatePlayback(false) makes sure the player is paused rather than
 * restarted.
 */
package com.mycompany.app.video;

import android.media.MediaPlayer;

class VideoAudio$3 implements MediaPlayer.OnCompletionListener {
    public final VideoAudio audio;

    public VideoAudio$3(VideoAudio audio) {
        this.audio = audio;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.audio.updatePlayback(false);
    }
}
