// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the media
// control of a stand-in session. It keeps the loaded MediaInfo, the queue and a player state, and
// tells its callbacks; nothing is sent over a network.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;

public class RemoteMediaClient {
    public final ArrayList<Callback> callbacks = new ArrayList<>();
    public MediaInfo mediaInfo;
    public MediaQueueItem[] queueItems;
    public int queueIndex;
    public int repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
    public int playerState = MediaStatus.PLAYER_STATE_IDLE;
    public long position;

    public final MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public final int getPlayerState() {
        return playerState;
    }

    public final boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /** Loads the queue and starts at item {@code startIndex}; customData is not used here. */
    public final void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                long playPosition, JSONObject customData) {
        if (items == null || items.length == 0) {
            throw new IllegalArgumentException("items must not be null or empty.");
        }
        if (startIndex < 0 || startIndex >= items.length) {
            throw new IllegalArgumentException("Invalid startIndex: " + startIndex);
        }
        queueItems = items.clone();
        queueIndex = startIndex;
        this.repeatMode = repeatMode;
        MediaQueueItem item = queueItems[startIndex];
        setMedia(item.getMedia(), item.getAutoplay(), playPosition);
        // Player state changes and callbacks happen at once here; the real client sends a request,
        // returns a PendingResult, and reports only after the receiver replies.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onQueueStatusUpdated();
            callback.onMetadataUpdated();
        }
    }

    public final void stop() {
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        position = 0L;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public final void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public final void setMedia(MediaInfo info, boolean autoplay, long playPosition) {
        mediaInfo = info;
        position = Math.max(0L, playPosition);
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }
    }
}
