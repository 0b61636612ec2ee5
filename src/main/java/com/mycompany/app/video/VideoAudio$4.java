/*
 * Stops and releases a replaced MediaPlayer on its own thread. It takes the oldPlayer reference
 * and clears the field before releasing it.
 */
package com.mycompany.app.video;

import android.media.MediaPlayer;

class VideoAudio$4 extends Thread {
    public final VideoAudio audio;

    public VideoAudio$4(VideoAudio audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        MediaPlayer tempAudio = this.audio.oldPlayer;
        this.audio.oldPlayer = null;
        if (tempAudio != null) {
            tempAudio.stop();
            tempAudio.release();
        }
    }
}
