// Stand-in for the Google Cast SDK (play-services-cast, not served): player states and repeat modes
// that the stand-in RemoteMediaClient reports and takes.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int REPEAT_MODE_REPEAT_OFF = 0;
}
