/*
 * Feeds VideoAudio the video's state. Audio may play only when useAudio is on and the player is
 * both ready and playing, and the audio follows the video's play position.
 */
package com.mycompany.app.video;

import com.mycompany.app.pref.PrefSub;

class VideoActivity$54 implements VideoAudio.AudioListener {
    public final VideoActivity activity;

    public VideoActivity$54(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldPlay() {
        return PrefSub.useAudio && this.activity.isPlayerReady() && this.activity.isVideoPlaying();
    }

    @Override
    public final int getPosition() {
        return this.activity.getPlayPosition();
    }
}
