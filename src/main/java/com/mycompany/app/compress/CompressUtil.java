/*
 * Helpers for reading archive content: getLocalPath turns a content URI into a readable file path,
 * copying it into a ".viewer" cache folder when needed, and clearCache deletes that folder.
 * parsePath splits a path into parent and name, and CompressSort orders those items. readBytes and
 * extractEntry move stream data into a byte array or a newly created file, the latter reporting
 * progress and polling cancellation through a CompressListener. The static recentNames list is
 * shared by every getLocalPath call.
 */
package com.mycompany.app.compress;

import util.StringUtil;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;


public class CompressUtil
{
    /**
     * Cache file names recently created by getLocalPath, oldest first, capped at 10 by that
     * method.
     */
    public static final ArrayList<String> recentNames = new ArrayList<>();

    public interface CompressListener {
        boolean isCancelled();

        void onStart(String name);

        void onProgress(long size, long pos, String name);

        void onFinish(String name, boolean success);
    }

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        // Deletion runs on a new thread, so the folder may still exist when this returns;
        // recentNames is left as is, and getLocalPath copies again when a listed file is gone.
        new Thread() {
            @Override
            public void run() {
                try {
                    MainUtil.deletePath(MainUtil.getCachePath(context, ".viewer"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static Compress.SortItem parsePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Compress.SortItem item = new Compress.SortItem();
        // Trailing slashes are stripped first, so "/a/b/" yields parent "/a" and name "b"; a path
        // made only of slashes collapses to "/" and is returned with that as its name.
        while (path.endsWith("/")) {
            if (path.length() <= 1) {
                item.path = path;
                item.parent = null;
                item.name = path;
                return item;
            }
            path = path.substring(0, path.length() - 1);
        }
        int seqIndex = path.lastIndexOf("/");
        // "/a" gives an empty parent and name "a"; a path with no slash falls through with a null
        // parent and itself as name.
        if (seqIndex != -1 && seqIndex + 1 < path.length()) {
            item.path = path;
            item.parent = path.substring(0, seqIndex);
            item.name = path.substring(seqIndex + 1);
            return item;
        }
        item.path = path;
        item.parent = null;
        item.name = path;
        return item;
    }

    public static class CompressSort implements Comparator<Compress.SortItem>
    {
        @Override
        public int compare(Compress.SortItem item, Compress.SortItem item2) {
            // Null items sort after non-null ones; names are compared only when parents compare
            // equal.
            int result = 0;
            if (item == null && item2 == null) {
                result = 0;
            } else if (item == null) {
                result = 1;
            } else if (item2 == null) {
                result = -1;
            } else {
                result = MainUtil.comparePath(item.parent, item2.parent, false);
                if (result != 0) {
                    return result;
                }
                result = MainUtil.compareName(item.name, item2.name, false);
            }
            return result;
        }
    }

    public static String getLocalPath(Context context, String path) {
        if (!MainUri.isContentUri(path)) {
            return path;
        }
        String localPath = MainUri.getFilePath(context, path);
        // A null resolved path makes the File constructor throw, which is caught and leads to
        // copying.
        try {
            File localFile = new File(localPath);
            if (localFile.canRead()) {
                return localPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String viewerPath = MainUtil.getCachePath(context, ".viewer");
        try {
            File viewerFolder = new File(viewerPath);
            if (!viewerFolder.exists()) {
                viewerFolder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The MD5 name depends only on the URI string, so the same URI always maps to the same
        // cache file.
        String rawName = new Md5FileNameGenerator().generate(path);
        String rawPath = StringUtil.concat(viewerPath, "/", rawName);
        try {
            // A known name is reused only if its file still exists; otherwise the code falls
            // through and copies again.
            if (recentNames.contains(rawName)) {
                if (new File(rawPath).exists()) {
                    return rawPath;
                }
            } else {
                // keep at most 10 copies, the oldest one is deleted
                recentNames.add(rawName);
                // The name is recorded before the copy is attempted; the 11th distinct URI evicts
                // index 0 and deletes its file.
                if (recentNames.size() > 10) {
                    String oldName = recentNames.get(0);
                    new File(viewerPath + "/" + oldName).delete();
                    recentNames.remove(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (MainUri.copyFile(context, path, rawPath, true, false)) {
            return rawPath;
        }
        String docPath = null;
        if (!TextUtils.isEmpty(path) && path.startsWith("content://")) {
            try {
                String decodePath = URLDecoder.decode(path, "UTF-8");
                int docIndex = decodePath.indexOf("file://", 10);
                if (docIndex != -1) {
                    docPath = decodePath.substring(docIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MainUtil.copyFile(docPath, rawPath)) {
            return rawPath;
        }
        return path;
    }

    private static boolean hasParentSegment(String name) {
        // Splits on both slash and backslash and trims each part, so "a/../b" and "a\ .. \b" match
        // but "a..b" does not.
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    public static byte[] readBytes(InputStream is, int size) {
        if (is == null) {
            return null;
        }
        byte[] data = null;
        try {
            byte[] buffer = new byte[size];
            int wantSize = size;
            int pos = 0;
            int sizeEach = 0;
            // read may return fewer bytes than asked, so the loop advances pos until size bytes
            // arrive or the stream ends; a short stream leaves the tail of the buffer zero.
            while (wantSize > 0 && (sizeEach = is.read(buffer, pos, wantSize)) != -1) {
                pos += sizeEach;
                wantSize -= sizeEach;
            }
            if (wantSize != 0) {
                String tag = "size = " + wantSize;
            }
            // The buffer is returned even after an early end; null means a null stream or a
            // failure such as a negative size or an OutOfMemoryError.
            data = buffer;
        } catch (OutOfMemoryError me) {
            me.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static boolean extractEntry(Context context, InputStream zis, String dirPath, String targetName, long size, CompressListener listener) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(targetName)) {
            return false;
        }
        // Names containing a ".." segment are refused before any file is created.
        if (hasParentSegment(targetName)) {
            return false;
        }
        // An empty entry only creates the file; no stream is read and the listener is not called.
        if (size == 0) {
            MainUri.UriItem uriItem = MainUri.createFile(context, dirPath, null, targetName);
            return uriItem != null;
        }
        MainUri.UriItem uriItem = MainUri.createFile(context, dirPath, null, targetName);
        if (uriItem == null) {
            return false;
        }
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(uriItem.uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStart fires even when the output stream could not be opened, in which case the result
        // stays false.
        if (listener != null) {
            listener.onStart(targetName);
        }
        boolean result = false;
        long allRead = 0;
        if (listener != null && listener.isCancelled()) {
            // Cancellation, before or during the copy, still reports success, so a partly written
            // file may remain.
            result = true;
        } else if (os != null) {
            try {
                byte[] data = new byte[2048];
                int readCount;
                while ((readCount = zis.read(data, 0, 2048)) != -1) {
                    if (listener != null && listener.isCancelled()) {
                        break;
                    }
                    os.write(data, 0, readCount);
                    allRead += readCount;
                    if (listener != null) {
                        listener.onProgress(size, allRead, targetName);
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the output stream is closed; zis stays open and remains the caller's to manage.
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
