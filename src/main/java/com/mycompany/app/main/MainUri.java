package com.mycompany.app.main;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Folders and files the app saves to are kept as strings that are either a file system path or a
 * content URI (a document tree picked by the user, or a single document). These helpers work on
 * both kinds.
 */
public class MainUri {
    public static final String PRIMARY = "primary";

    /**
     * A file that was found or created: its path string (file path or content URI), its parts,
     * and for downloads the request values that go with it.
     */
    public static class UriItem {
        public String path;
        public Uri uri;
        public String name;
        public String fileName;
        public String dir;
        public String dirName;
        public String uriPath;
        public String uriDir;
        public String treeUri;
        public String treeName;
        public String mimeType;
        public long size;
        public long time;
        public long date;
        public int type;
        public String contentDisposition;
        public String cookie;
        public String blob;
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    public static boolean isTreeUri(String path) {
        return isContentUri(path) && path.contains("/tree/");
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.regionMatches(true, 0, "file://", 0, 7);
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The string kept for a picked URI: the path for a file URI, the URI itself otherwise.
     */
    public static String getUriPath(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * Turns a document id of the external storage provider, such as "primary:Download/a", into a
     * file path; ids of other volumes map to /storage/<volume>/...
     */
    public static String getDocumentPath(Context context, String docId) {
        if (TextUtils.isEmpty(docId)) return null;
        int colon = docId.indexOf(':');
        if (colon < 0) return null;
        String volume = docId.substring(0, colon);
        String rel = docId.substring(colon + 1);
        String root = PRIMARY.equalsIgnoreCase(volume) ? getExternalRoot() : "/storage/" + volume;
        return TextUtils.isEmpty(rel) ? root : root + "/" + rel;
    }

    /**
     * A file path for the given path string when one can be worked out; null otherwise.
     */
    public static String getFilePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        if (isFileUrl(path)) return Uri.parse(path).getPath();
        if (!isContentUri(path)) return path;
        Uri uri = Uri.parse(path);
        try {
            if (isTreeUri(path)) {
                String docId = DocumentsContract.isDocumentUri(context, uri)
                        ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
                return getDocumentPath(context, docId);
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return getDocumentPath(context, DocumentsContract.getDocumentId(uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A short label for a folder: "Download" style names under the storage root, for a picked
     * tree "storage/Download".
     */
    public static String getPathLabel(Context context, String path) {
        if (TextUtils.isEmpty(path)) return "";
        String filePath = getFilePath(context, path);
        if (filePath == null) {
            String name = getFileName(context, path);
            return name == null ? path : name;
        }
        String root = getExternalRoot();
        if (filePath.startsWith(root)) {
            String rel = filePath.substring(root.length());
            return rel.startsWith("/") ? rel.substring(1) : (rel.isEmpty() ? "/" : rel);
        }
        return filePath;
    }

    public static String getFileName(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        if (!isContentUri(path)) {
            return new File(isFileUrl(path) ? Uri.parse(path).getPath() : path).getName();
        }
        Uri uri = Uri.parse(path);
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
            if (name != null && name.indexOf(':') >= 0) {
                name = name.substring(name.lastIndexOf('/') + 1);
                name = name.substring(name.indexOf(':') + 1);
            }
        }
        return name;
    }

    /**
     * The folders the user granted write access to, then the public Download folder.
     */
    public static ArrayList<String> getStorageList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        if (context == null) return list;
        try {
            List<UriPermission> perms = context.getContentResolver().getPersistedUriPermissions();
            for (UriPermission perm : perms) {
                if (perm.isWritePermission()) {
                    list.add(perm.getUri().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath());
        return list;
    }

    /**
     * Keeps the current folder when it is still usable, else falls back to the first entry of
     * the list, else to the public Download folder.
     */
    public static String checkPath(Context context, String path, ArrayList<String> list) {
        if (!TextUtils.isEmpty(path) && exists(context, path)) {
            if (!isTreeUri(path) || list == null || list.contains(path)) {
                return path;
            }
        }
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
    }

    public static DocumentFile getDocument(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) return null;
        if (!isContentUri(path)) {
            return DocumentFile.fromFile(new File(isFileUrl(path) ? Uri.parse(path).getPath() : path));
        }
        Uri uri = Uri.parse(path);
        try {
            if (isTreeUri(path) && !DocumentsContract.isDocumentUri(context, uri)) {
                return DocumentFile.fromTreeUri(context, uri);
            }
            return DocumentFile.fromSingleUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean exists(Context context, String path) {
        DocumentFile doc = getDocument(context, path);
        try {
            return doc != null && doc.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static UriItem toItem(DocumentFile doc, String dir) {
        UriItem item = new UriItem();
        item.uri = doc.getUri();
        item.path = getUriPath(item.uri);
        item.name = item.fileName = doc.getName();
        item.mimeType = doc.getType();
        item.size = doc.length();
        item.time = item.date = doc.lastModified();
        item.dir = dir;
        item.uriDir = dir;
        item.uriPath = item.path;
        return item;
    }

    /**
     * The file at path, or the file named path inside dir when dir is given.
     */
    public static UriItem getUriItem(Context context, String path, String dir) {
        if (TextUtils.isEmpty(path)) return null;
        DocumentFile doc;
        if (!TextUtils.isEmpty(dir) && !isContentUri(path) && path.indexOf('/') < 0) {
            DocumentFile parent = getDocument(context, dir);
            doc = parent == null ? null : parent.findFile(path);
        } else {
            doc = getDocument(context, path);
        }
        if (doc == null || !doc.exists()) return null;
        UriItem item = toItem(doc, dir);
        if (item.dir == null && !isContentUri(path)) {
            item.dir = new File(path).getParent();
        }
        return item;
    }

    /**
     * Creates an empty file named name in dirPath, inside the sub folder subDir when given; an
     * existing file of that name gets a numbered name.
     */
    public static UriItem createFile(Context context, String dirPath, String subDir, String name) {
        if (context == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(name)) return null;
        try {
            if (!isContentUri(dirPath)) {
                File dir = TextUtils.isEmpty(subDir) ? new File(dirPath) : new File(dirPath, subDir);
                if (!dir.exists() && !dir.mkdirs()) return null;
                File file = uniqueFile(dir, name);
                if (!file.createNewFile()) return null;
                UriItem item = toItem(DocumentFile.fromFile(file), dir.getAbsolutePath());
                item.dirName = dir.getName();
                return item;
            }
            DocumentFile dir = getDocument(context, dirPath);
            if (dir == null) return null;
            if (!TextUtils.isEmpty(subDir)) {
                DocumentFile sub = dir.findFile(subDir);
                dir = sub != null ? sub : dir.createDirectory(subDir);
                if (dir == null) return null;
            }
            DocumentFile file = dir.createFile(getMimeType(name), name);
            if (file == null) return null;
            UriItem item = toItem(file, dirPath);
            item.dirName = dir.getName();
            item.treeUri = dirPath;
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    public static String getMimeType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) return type;
        }
        return "application/octet-stream";
    }

    public static InputStream openInput(Context context, String path) throws Exception {
        if (isContentUri(path)) {
            return context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(isFileUrl(path) ? Uri.parse(path).getPath() : path);
    }

    public static OutputStream openOutput(Context context, String path) throws Exception {
        if (isContentUri(path)) {
            return context.getContentResolver().openOutputStream(Uri.parse(path), "wt");
        }
        return new FileOutputStream(isFileUrl(path) ? Uri.parse(path).getPath() : path);
    }

    /**
     * Copies src into dst (each a path or a content URI). With overwrite off an existing non-empty
     * dst is kept (an empty one was just made to receive it); with move set src is deleted after
     * a successful copy.
     */
    public static boolean copyFile(Context context, String src, String dst, boolean overwrite,
            boolean move) {
        if (context == null || TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) return false;
        if (!overwrite && !isContentUri(dst) && new File(dst).length() > 0) return false;
        boolean done = false;
        try (InputStream in = openInput(context, src); OutputStream out = openOutput(context, dst)) {
            if (in != null && out != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (done && move) {
            DocumentFile doc = getDocument(context, src);
            try {
                if (doc != null) doc.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return done;
    }
}
