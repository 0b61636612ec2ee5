// Stand-in for the Google Cast SDK (play-services-cast, not served): media metadata, a type plus
// string values and images.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
    public static final int MEDIA_TYPE_PHOTO = 4;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    public final int mediaType;
    public final Bundle values = new Bundle();
    public final ArrayList<WebImage> images = new ArrayList<>();

    public MediaMetadata() {
        this(MEDIA_TYPE_GENERIC);
    }

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public final int getMediaType() {
        return mediaType;
    }

    /**
     * This takes any key; the Cast SDK rejects empty keys and non-string predefined keys.
     */
    public final void putString(String key, String value) {
        values.putString(key, value);
    }

    public final String getString(String key) {
        return values.getString(key);
    }

    public final void addImage(WebImage image) {
        images.add(image);
    }

    public final List<WebImage> getImages() {
        return images;
    }

    public final boolean hasImages() {
        return !images.isEmpty();
    }
}
