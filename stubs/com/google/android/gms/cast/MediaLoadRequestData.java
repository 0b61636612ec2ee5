// Stand-in for the Google Cast SDK (play-services-cast, not served): a request to load one media
// item on the device.
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    public final MediaInfo mediaInfo;
    public final boolean autoplay;
    public final long currentTime;

    public MediaLoadRequestData(MediaInfo mediaInfo, boolean autoplay, long currentTime) {
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.currentTime = currentTime;
    }

    public final MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public static class Builder {
        public MediaInfo mediaInfo;
        public boolean autoplay = true;
        public long currentTime;

        public final Builder setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public final Builder setAutoplay(Boolean autoplay) {
            this.autoplay = autoplay == null || autoplay;
            return this;
        }

        public final Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public final MediaLoadRequestData build() {
            return new MediaLoadRequestData(mediaInfo, autoplay, currentTime);
        }
    }
}
