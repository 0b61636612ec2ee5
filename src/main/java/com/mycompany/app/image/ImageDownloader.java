package com.mycompany.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressCache;
import com.mycompany.app.main.MainItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image source of the image loader: besides files, content and web addresses (a web image is
 * asked for with the referer given as the loader's extra) it reads the pages of an open archive
 * or PDF through "compress://" addresses that getUri hands out.
 */
public class ImageDownloader extends BaseImageDownloader {
    public static final String SCHEME = "compress://";
    // open archives and PDFs by their file path, to read their pages
    public static final Map<String, WeakReference<Compress>> compressMap = new ConcurrentHashMap<>();

    public ImageDownloader(Context context) {
        super(context);
    }

    /** The loader's address of page index; the source is kept for reading archive pages. */
    public static String getUri(Compress compress, int index) {
        if (compress == null) {
            return null;
        }
        String path = compress.pathOf(index);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String uri = getUri(path);
        // Only pages inside a source are registered, keyed by the source's file path.
        if (uri.startsWith(SCHEME)) {
            compressMap.put(compress.getFilePath(), new WeakReference<>(compress));
        }
        return uri;
    }

    /** Web, content and file addresses stay; a page inside an archive or PDF gets compress://. */
    public static String getUri(String path) {
        // data: addresses also pass unchanged.
        if (URLUtil.isNetworkUrl(path) || path.startsWith("content://") || path.startsWith("file://")
                || path.startsWith("data:")) {
            return path;
        }
        if (path.startsWith("/") && new File(path).isFile()) {
            return "file://" + path;
        }
        // Uri.encode also encodes "/", so the whole path is one token, which
        // getStreamFromOtherSource decodes back.
        return SCHEME + Uri.encode(path);
    }

    /** The size of a page read before, or null. */
    public static CompressCache.BitmapInfo getBitmapInfo(Compress compress, int index) {
        if (compress == null) {
            return null;
        }
        String path = compress.pathOf(index);
        if (TextUtils.isEmpty(path) || CompressCache.getInstance().bitmapCache == null) {
            return null;
        }
        CompressCache.BitmapInfo info = CompressCache.getInstance().bitmapCache.get(path);
        if (info == null) {
            // A page the loader has shown: its shape is that of the bitmap kept in memory.
            Bitmap bitmap = getCachedBitmap(path, 0, false);
            if (bitmap != null) {
                info = new CompressCache.BitmapInfo(bitmap.getWidth(), bitmap.getHeight(), 0);
                Compress.putCache(path, info);
            }
        }
        return info;
    }

    /** A bitmap of path still in the loader's memory, or null (viewSize and isUrl: any size). */
    public static Bitmap getCachedBitmap(String path, int viewSize, boolean isUrl) {
        // Nothing is looked up before the loader is initialised.
        if (TextUtils.isEmpty(path) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(getUri(path)
                , ImageLoader.getInstance().getMemoryCache());
        // The loader keeps one entry per address and size. The first bitmap that is not recycled
        // is returned, whatever its size.
        for (Bitmap bitmap : list) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Loads page item.position of item.compress at once (call it off the UI thread) and keeps its
     * size for the page layout. Null when it can't be read.
     */
    public static Bitmap loadSync(MainItem.ViewItem item, DisplayImageOptions options) {
        if (item == null || item.compress == null) {
            return null;
        }
        Compress compress = item.compress;
        String uri = getUri(compress, item.position);
        if (uri == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            // loadImageSync blocks until the page is decoded.
            bitmap = ImageLoader.getInstance().loadImageSync(uri, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The size is stored only when none is known yet; getBitmapInfo may itself take it from
        // memory.
        if (bitmap != null && ImageDownloader.getBitmapInfo(compress, item.position) == null) {
            Compress.putCache(compress.pathOf(item.position)
                    , new CompressCache.BitmapInfo(bitmap.getWidth(), bitmap.getHeight(), 0));
        }
        return bitmap;
    }

    public static void remove(Compress compress) {
        if (compress != null && compress.getFilePath() != null) {
            compressMap.remove(compress.getFilePath());
        }
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith(SCHEME)) {
            String path = Uri.decode(imageUri.substring(SCHEME.length()));
            for (Map.Entry<String, WeakReference<Compress>> entry : compressMap.entrySet()) {
                Compress compress = entry.getValue().get();
                // The key plus "/" keeps "/a.zip" from matching pages of "/a.zip2".
                if (compress == null || !path.startsWith(entry.getKey() + "/")) {
                    continue;
                }
                // A null stream moves on to the next open source.
                InputStream in = compress.openStream(path);
                if (in != null) {
                    return in;
                }
            }
            // Tells the loader the page failed when its source is no longer open.
            throw new IOException("no open archive for " + path);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // The extra is sent as Referer only when it is a web address; any other extra is ignored.
        if (extra instanceof String && URLUtil.isNetworkUrl((String) extra)) {
            connection.setRequestProperty("Referer", (String) extra);
        }
        return connection;
    }
}
