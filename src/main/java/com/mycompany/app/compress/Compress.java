package com.mycompany.app.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.main.MainItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the page sources of the image viewer: an archive (zip, tar), a PDF, the album folder or
 * a list of web images. Pages are addressed by index; pathOf gives a page's path, the source
 * path plus "/" and the entry name.
 */
public abstract class Compress {
    public Context context;
    // the source file, and a readable copy of it when the source is a content uri
    public String path;
    public String localPath;
    // referer or cookie of network sources
    public String extra;
    public String encoding;
    public String password;
    public int type;
    public int loadType;
    public int count;
    // entries found by load, then their names in page order after prepare
    public List<SortItem> items;
    public List<String> entryPaths;
    public String logTag;

    /**
     * An entry path split into its parent folder and name, for sorting.
     */
    public static class SortItem {
        public String path;
        public String parent;
        public String name;
    }

    public Compress(Context context, String path, String extra) {
        this.context = context;
        this.path = path;
        this.extra = extra;
        this.entryPaths = new ArrayList<>();
    }

    /**
     * The source for a viewer: 1 album folder, 2 PDF, 3 archive, 12 web images.
     */
    public static Compress create(int sourceType, Context context, String path, String extra) {
        // Type 3 and any unlisted type fall here. Only a tar or cbt extension opens as tar;
        // anything else is read as zip.
        switch (sourceType) {
            case 1:
                return new CompressUtilAlbum(context, path);
            case 2:
                return new CompressUtilPdf(context, path);
            case 12:
                return new CompressUtilUrl(context, path, extra);
            default:
                if (isTar(path)) {
                    return new CompressUtilTar(context, path);
                }
                return new CompressUtilZip(context, path);
        }
    }

    // reads the entries; false when there are none
    public boolean load() {
        return false;
    }

    // loads and puts the entries in page order
    public void prepare() {
    }

    public boolean countEntries() {
        return load();
    }

    public boolean openZip() {
        return false;
    }

    public int getType() {
        return 0;
    }

    public String getFilePath() {
        return path;
    }

    public int size() {
        return count;
    }

    public int getCount() {
        // Once prepare has filled entryPaths, its size is the page count; before that, the count
        // from load.
        return entryPaths != null && !entryPaths.isEmpty() ? entryPaths.size() : count;
    }

    public int indexOf(String path) {
        return pageOf(path);
    }

    /**
     * The index of a page path made by pathOf, or -1.
     */
    public int pageOf(String path) {
        if (TextUtils.isEmpty(path) || entryPaths == null) {
            return -1;
        }
        // Takes either a full page path or a bare entry name. For "book.zip/01.jpg" with path
        // "book.zip", "01.jpg" is looked up.
        String prefix = this.path + "/";
        return entryPaths.indexOf(path.startsWith(prefix) ? path.substring(prefix.length()) : path);
    }

    public String pathOf(int position) {
        if (entryPaths == null || position < 0 || position >= entryPaths.size()) {
            return null;
        }
        return path + "/" + entryPaths.get(position);
    }

    public MainItem.ChildItem getItem(int position) {
        return null;
    }

    public List<MainItem.ChildItem> getItems() {
        return null;
    }

    public void setPath(int index, String path) {
        if (entryPaths != null && index >= 0 && index < entryPaths.size()) {
            entryPaths.set(index, path);
        }
    }

    public void replacePath(int index, String oldPath, String newPath) {
        setPath(index, newPath);
    }

    // the stream of the page at path (from pathOf)
    public InputStream openStream(String path) {
        return null;
    }

    public InputStream openFirstEntry() {
        return openStream(pathOf(0));
    }

    public Bitmap getThumbnail(int position) {
        return null;
    }

    // the first page, as the source's thumbnail
    public Bitmap getThumbnail() {
        return getThumbnail(0);
    }

    /**
     * Writes every page into the folder extractPath under its entry's name.
     */
    public boolean extractAll(String extractPath, CompressUtil.CompressListener listener) {
        // A released source has null entryPaths, so a fresh list is set before prepare refills it.
        if (entryPaths == null || entryPaths.isEmpty()) {
            entryPaths = new ArrayList<>();
            prepare();
        }
        int total = entryPaths.size();
        if (total == 0) {
            return false;
        }
        for (int i = 0; i < total; i++) {
            if (listener != null && listener.isCancelled()) {
                return false;
            }
            SortItem entry = CompressUtil.parsePath(entryPaths.get(i));
            String name = entry == null ? null : entry.name;
            InputStream is = openStream(pathOf(i));
            // A page whose stream cannot be opened fails without stopping the loop. Every page
            // still gets onFinish, and the result is false only on cancel or when there are no
            // pages.
            boolean result = is != null && CompressUtil.extractEntry(context, is, extractPath, name, -1, listener);
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // name is null when parsePath gives nothing, so the path reported ends in "/null".
            if (listener != null) {
                listener.onFinish(extractPath + "/" + name, result);
            }
        }
        return true;
    }

    /**
     * Whether an entry name is an image the viewer shows.
     */
    public boolean isSupportedName(String name, boolean gif, boolean svg) {
        return isImageFile(name, gif, svg);
    }

    public boolean isImageType(String mime) {
        return !TextUtils.isEmpty(mime) && mime.startsWith("image/");
    }

    /**
     * After this, pathOf returns null, pageOf -1, getCount 0 and openFirstEntry null until entries
     * are loaded again.
     */
    public void release() {
        items = null;
        entryPaths = null;
        count = 0;
    }

    public void close() {
        release();
    }

    public static String getExt(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Drops a query: "a.jpg?x=1" gives "jpg". A name that begins with '?' is kept whole.
        int query = name.indexOf('?');
        if (query > 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // No extension for "v1.2/page", where the dot sits in a folder, or for "page." with a
        // trailing dot.
        if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) != -1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        switch (ext.toLowerCase(Locale.US)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
            case "svg":
            case "heic":
            case "heif":
            case "avif":
                return true;
            default:
                return false;
        }
    }

    /**
     * gif and svg opt those two formats in. Every other image extension passes either way.
     */
    public static boolean isImageFile(String name, boolean gif, boolean svg) {
        String ext = getExt(name);
        if (!isImageExt(ext)) {
            return false;
        }
        if (!gif && "gif".equals(ext)) {
            return false;
        }
        return svg || !"svg".equals(ext);
    }

    public static boolean isVideoExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        switch (ext.toLowerCase(Locale.US)) {
            case "mp4":
            case "m4v":
            case "webm":
            case "mkv":
            case "mov":
            case "avi":
            case "flv":
            case "3gp":
            case "ts":
            case "mpg":
            case "mpeg":
            case "wmv":
                return true;
            default:
                return false;
        }
    }

    public static boolean isAudioExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        switch (ext.toLowerCase(Locale.US)) {
            case "mp3":
            case "m4a":
            case "aac":
            case "ogg":
            case "oga":
            case "opus":
            case "wav":
            case "flac":
            case "wma":
                return true;
            default:
                return false;
        }
    }

    public static boolean isArchiveExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        switch (ext.toLowerCase(Locale.US)) {
            case "zip":
            case "cbz":
            case "tar":
            case "cbt":
                return true;
            default:
                return false;
        }
    }

    public static boolean isArchive(String name) {
        return isArchiveExt(getExt(name));
    }

    public static boolean isTar(String name) {
        String ext = getExt(name);
        return "tar".equals(ext) || "cbt".equals(ext);
    }

    public static boolean isPdf(String name) {
        // Takes a mime type as well as a name.
        return "pdf".equals(getExt(name)) || "application/pdf".equals(name);
    }

    /**
     * Whether a name, url or mime type is an SVG image.
     */
    public static boolean isSvg(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The prefix matches the "image/svg+xml" mime type.
        return "svg".equals(getExt(name)) || name.toLowerCase(Locale.US).startsWith("image/svg");
    }

    public static void putCache(String path, CompressCache.BitmapInfo info) {
        CompressCache.getInstance().put(path, info);
    }
}
