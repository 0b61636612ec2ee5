package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.mycompany.app.pref.PrefMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds what is cast (media info, image queues) from a page's media and loads it on the
 * device. Local files, and web media that need the page as referer, go through CastLocal's
 * server on the local network.
 */
public class CastUtil {

    /** Casts the images of a page's grid as a queue from position; referer is the page. */
    public static boolean startCast(Context context, String referer, List<String> imgList,
                                    int position, String title, RemoteMediaClient client) {
        return castQueue(context, referer, imgList, position, title, client);
    }

    /**
     * Casts the images of a page, starting from castImg when it is in the list (else from
     * position); castImg alone when there is no list.
     */
    public static boolean castImages(Context context, String referer, List<String> imgs,
                                     int position, String castImg, RemoteMediaClient client) {
        List<String> list = imgs;
        if (list == null || list.isEmpty()) {
            if (TextUtils.isEmpty(castImg)) {
                return false;
            }
            list = new ArrayList<>();
            list.add(castImg);
        }
        // When castImg is not in the list, the queue starts at position. The title is the
        // referer's host.
        int index = TextUtils.isEmpty(castImg) ? -1 : list.indexOf(castImg);
        return castQueue(context, referer, list, index < 0 ? position : index,
                getHost(referer), client);
    }

    /** Casts a gallery's images; they are fetched with the site of domainKey as referer. */
    public static boolean loadImages(Context context, String domainKey, List<String> imageList,
                                     int index, String title, RemoteMediaClient client) {
        // Any non-empty domainKey gives a referer, so every image goes through the local server in
        // getCastUrl.
        String referer = TextUtils.isEmpty(domainKey) ? null : "https://" + domainKey + "/";
        return castQueue(context, referer, imageList, index, title, client);
    }

    /**
     * Builds one queue item per non-empty url that yields media info and loads it on the device.
     * False when there is no context, client or url, when no item can be built, or when the load
     * throws.
     */
    public static boolean castQueue(Context context, String referer, List<String> urls,
                                    int start, String title, RemoteMediaClient client) {
        if (context == null || client == null || urls == null || urls.isEmpty()) {
            return false;
        }
        int size = urls.size();
        ArrayList<MediaQueueItem> items = new ArrayList<>();
        // Example: urls [a, "", c, d] with start 2 give the queue [a, c, d] and start at 1. With
        // start 1, the skipped "", the queue starts at a, the last item built before it.
        int startItem = 0;
        for (int i = 0; i < size; i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String mimeType = getMimeType(url, "image/jpeg");
            // Numbering counts every url, skipped ones included: the second of three reads "title
            // (2 / 3)".
            String itemTitle = size > 1 ? title + " (" + (i + 1) + " / " + size + ")" : title;
            MediaInfo info = getMediaInfo(context, url, url, getFileName(url), itemTitle, 0L,
                    mimeType, referer);
            if (info == null) {
                continue;
            }
            // the queue holds only the items built, so start moves with it
            if (i <= start) {
                startItem = items.size();
            }
            items.add(new MediaQueueItem.Builder(info).setAutoplay(true).build());
        }
        if (items.isEmpty()) {
            return false;
        }
        if (startItem >= items.size()) {
            startItem = items.size() - 1;
        }
        try {
            // Repeat mode 1 repeats the whole queue and 0 plays it once. The first item plays from
            // 0 ms and no custom data is sent.
            client.queueLoad(items.toArray(new MediaQueueItem[0]), startItem,
                    PrefMain.mCastRepeat ? 1 : 0, 0L, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Media info of one item: its address for the device (through the local server when the
     * device cannot reach it directly), type, title, file name and poster. Null when it cannot
     * be cast.
     */
    public static MediaInfo getMediaInfo(Context context, String url, String poster,
                                         String fileName, String title, long duration,
                                         String mimeType, String referer) {
        String castUrl = getCastUrl(context, url, referer);
        if (TextUtils.isEmpty(castUrl)) {
            return null;
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = getMimeType(url, "video/*");
        }
        int mediaType;
        if (mimeType.startsWith("image")) {
            mediaType = MediaMetadata.MEDIA_TYPE_PHOTO;
        } else if (mimeType.startsWith("audio")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK;
        } else if (mimeType.startsWith("video") || mimeType.contains("mpegurl")
                || mimeType.contains("dash")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
        } else {
            mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
        }
        MediaMetadata metadata = new MediaMetadata(mediaType);
        metadata.putString(MediaMetadata.KEY_TITLE, TextUtils.isEmpty(title) ? fileName : title);
        if (!TextUtils.isEmpty(fileName)) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, fileName);
        }
        // When the poster is the media itself, the address already worked out is reused.
        String posterUrl = TextUtils.isEmpty(poster) ? null
                : poster.equals(url) ? castUrl : getCastUrl(context, poster, referer);
        if (!TextUtils.isEmpty(posterUrl)) {
            try {
                metadata.addImage(new WebImage(Uri.parse(posterUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(castUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata);
        // A duration of 0 or less leaves the stream duration unset.
        if (duration > 0) {
            builder.setStreamDuration(duration);
        }
        return builder.build();
    }

    /**
     * The address the device loads: a web address as is, unless a referer is needed; a local
     * file or such a web address through the local server. Null when the device cannot reach it.
     */
    public static String getCastUrl(Context context, String url, String referer) {
        // data: and blob: addresses exist only inside the page, so the device cannot fetch them.
        if (TextUtils.isEmpty(url) || url.startsWith("data:") || url.startsWith("blob:")) {
            return null;
        }
        boolean local = CastServer.isLocal(url);
        if (local || !TextUtils.isEmpty(referer)) {
            CastLocal castLocal = CastLocal.getInstance();
            if (castLocal.startServer(context)) {
                String proxyUrl = castLocal.getProxyUrl(url, referer);
                if (!TextUtils.isEmpty(proxyUrl)) {
                    return proxyUrl;
                }
            }
            // A local file cannot be reached without the server. A web address falls back to a
            // direct load, without the referer.
            if (local) {
                return null;
            }
        }
        return url;
    }

    public static String getMimeType(String url, String def) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return TextUtils.isEmpty(mime) ? def : mime;
    }

    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // With no path segment, the whole url stands as the name.
        return TextUtils.isEmpty(name) ? url : name;
    }

    public static String getHost(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // Never null: "" when there is no url or no host.
        return host == null ? "" : host;
    }
}
