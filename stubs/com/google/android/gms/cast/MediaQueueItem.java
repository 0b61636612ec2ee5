// Stand-in for the Google Cast SDK (play-services-cast, not served): one entry of a cast queue.
package com.google.android.gms.cast;

public class MediaQueueItem {
    public final MediaInfo media;
    public final boolean autoplay;

    public MediaQueueItem(MediaInfo media, boolean autoplay) {
        this.media = media;
        this.autoplay = autoplay;
    }

    public final MediaInfo getMedia() {
        return media;
    }

    public final boolean getAutoplay() {
        return autoplay;
    }

    public static class Builder {
        public final MediaInfo media;
        public boolean autoplay = true;

        public Builder(MediaInfo media) {
            if (media == null) {
                throw new IllegalArgumentException("media cannot be null.");
            }
            this.media = media;
        }

        public final Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public final MediaQueueItem build() {
            return new MediaQueueItem(media, autoplay);
        }
    }
}
