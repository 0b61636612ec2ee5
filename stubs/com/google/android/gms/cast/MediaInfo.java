// Stand-in for the Google Cast SDK (play-services-cast, not served): what is cast, its URL (content
// id), MIME type, stream type and metadata.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final long UNKNOWN_DURATION = -1L;

    public final String contentId;
    public int streamType = STREAM_TYPE_NONE;
    public String contentType;
    public MediaMetadata metadata;
    public long streamDuration = UNKNOWN_DURATION;

    public MediaInfo(String contentId) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentID cannot be null");
        }
        this.contentId = contentId;
    }

    public final String getContentId() {
        return contentId;
    }

    public final int getStreamType() {
        return streamType;
    }

    public final String getContentType() {
        return contentType;
    }

    public final MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        public final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public final Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public final Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public final Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public final Builder setStreamDuration(long duration) {
            info.streamDuration = duration;
            return this;
        }

        public final MediaInfo build() {
            return info;
        }
    }
}
