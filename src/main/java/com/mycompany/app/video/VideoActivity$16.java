/*
 * Runnable that settles deferred playback state once the activity's mainLayout still exists. It
 * turns a pending play request into autoPlay, or otherwise re-derives playback from subWindow or
 * window focus. It then applies a queued seek and asks checkVideoSize(false) to re-check a
 * prepared player that reports a zero width or height.
 */
package com.mycompany.app.video;

import android.media.MediaPlayer;

class VideoActivity$16 implements Runnable {
    public final VideoActivity activity;
    public VideoActivity$16(VideoActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (activity.mainLayout == null) return;
        // A pending play request takes priority over the focus check and is consumed here, so the
        // next run falls through to updatePlay.
        if (activity.pendingPlay) {
            activity.autoPlay = activity.pendingPlay;
            activity.pendingPlay = false;
        } else {
            activity.updatePlay(activity.subWindow != null || activity.hasWindowFocus());
        }
        // A value of 0 means no seek is queued; resetting it after movePosition keeps the same
        // jump from repeating on a later run.
        if (activity.pendingPosition > 0) {
            activity.movePosition(activity.pendingPosition);
            activity.pendingPosition = 0;
        }
        // 비디오 크기 체크
        if (activity.isPrepared) {
            MediaPlayer player = activity.mediaPlayer;
            if (player == null || player.getVideoWidth() == 0
                    || activity.mediaPlayer.getVideoHeight() == 0) {
                activity.checkVideoSize(false);
            }
        }
    }
}
