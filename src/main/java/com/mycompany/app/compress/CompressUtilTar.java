/*
 * Reads a tar archive, from a file path or a content URI, with Apache Commons Compress. load walks
 * every entry once and keeps supported file names as SortItems; prepare sorts them, appends their
 * names to entryPaths and drops items. getThumbnail and openStream then find an entry by walking
 * the archive again from the start until a name matches. countEntries only counts entries, and
 * every method opens the archive through openArchive, which picks the name encoding and falls back
 * to UTF-8 once.
 */
package com.mycompany.app.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class CompressUtilTar extends Compress {

    public CompressUtilTar(Context context, String path) {
        super(context, path, null);
    }

    @Override
    public final boolean load() {
        // Reset so any early return leaves count at 0.
        count = 0;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A fresh list each call, so repeated loads do not collect duplicates.
        items = new ArrayList<>();
        boolean isError = false;
        TarArchiveInputStream stream = null;
        try {
            stream = openArchive(path);
            if (stream == null) {
                return false;
            }
            ArchiveEntry entry;
            String name;
            SortItem item;
            // Directories and names failing isSupportedName or parsePath are skipped.
            while ((entry = stream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                name = entry.getName();
                if (!isSupportedName(name, true, true)) {
                    continue;
                }
                item = CompressUtil.parsePath(name);
                if (item == null) {
                    continue;
                }
                // items can be cleared by release elsewhere, so a null list ends the scan.
                if (items == null) {
                    break;
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A read error discards everything collected so far, even entries read before it, and load
        // reports failure.
        if (isError) {
            items = null;
            return false;
        }
        if (items == null || items.isEmpty()) {
            return false;
        }
        count = items.size();
        return count > 0;
    }

    @Override
    public final void prepare() {
        // entryPaths must already exist: prepare never creates it and only appends to it.
        if (!load() || items == null || entryPaths == null) {
            return;
        }
        // Names are filled in sorted order; items is dropped afterwards, so prepare needs a
        // fresh load each time.
        MainUtil.sortList(items, new CompressUtil.CompressSort());
        for (SortItem sortItem : items) {
            // Stops quietly if either list is cleared while names are being copied.
            if (items == null || entryPaths == null) {
                return;
            }
            entryPaths.add(sortItem.path);
        }
        // 메모리 해제
        items = null;
    }

    @Override
    public final boolean countEntries() {
        // Counts every entry, directories and unsupported names included, so it can exceed what
        // load collects.
        count = 0;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isError = false;
        int workCount = 0;
        TarArchiveInputStream stream = null;
        try {
            stream = openArchive(path);
            if (stream == null) {
                return false;
            }
            while (stream.getNextEntry() != null) {
                workCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isError) {
            return false;
        }
        // count is set only when the walk finished without error.
        count = workCount;
        return count > 0;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final InputStream openStream(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String findPath = null;
        // Only "archivePath/entryName" paths are accepted: for archive "/x/a.tar" and path
        // "/x/a.tar/img/01.jpg" the entry looked up is "img/01.jpg".
        String pathPrefix = this.path + "/";
        if (path.startsWith(pathPrefix)) {
            findPath = path.substring(pathPrefix.length());
        }
        if (TextUtils.isEmpty(findPath)) {
            return null;
        }
        TarArchiveInputStream stream = null;
        try {
            stream = openArchive(this.path);
            if (stream == null) {
                return null;
            }
            ArchiveEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                if (findPath.equals(entry.getName())) {
                    // Returns the archive stream itself, positioned at the matching entry, so
                    // reads yield that entry's bytes and the caller must close it; with no match
                    // it is closed and null returned.
                    return stream;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final TarArchiveInputStream openArchive(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        TarArchiveInputStream stream = null;
        boolean isError = false;
        try {
            // encoding is a field, so a UTF-8 fallback also holds for every later open on this
            // instance.
            if (TextUtils.isEmpty(encoding)) {
                encoding = MainConst.fileEncoding;
            }
            InputStream inputStream;
            if (MainUri.isContentUri(path)) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                inputStream = new FileInputStream(path);
            }
            stream = new TarArchiveInputStream(inputStream, encoding);
        } catch (Exception e) {
            e.printStackTrace();
            // Retries only when the failed attempt was not already UTF-8, so there is at most one
            // retry per call.
            if (!"UTF-8".equals(encoding)) {
                isError = true;
            }
        }
        // 실패하면 UTF-8 로 다시 시도
        if (isError) {
            try {
                encoding = "UTF-8";
                InputStream inputStream;
                if (MainUri.isContentUri(path)) {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(path));
                } else {
                    inputStream = new FileInputStream(path);
                }
                stream = new TarArchiveInputStream(inputStream, encoding);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    @Override
    public final Bitmap getThumbnail(int index) {
        // index must fall within entryPaths, which prepare fills.
        if (TextUtils.isEmpty(path) || entryPaths == null || index < 0 || index > entryPaths.size() - 1) {
            return null;
        }
        String cachePath = pathOf(index);
        // 썸네일 캐시에서 비트맵 가져옴
        Bitmap thumbBit = MainUtil.getCachedBitmap(cachePath);
        if (MainUtil.isValidBitmap(thumbBit)) {
            return thumbBit;
        }
        byte[] bufferData = null;
        String findPath = entryPaths.get(index);
        if (!TextUtils.isEmpty(findPath)) {
            TarArchiveInputStream stream = null;
            try {
                stream = openArchive(path);
                if (stream == null) {
                    return null;
                }
                ArchiveEntry entry;
                while ((entry = stream.getNextEntry()) != null) {
                    if (findPath.equals(entry.getName())) {
                        // Reads the entry's declared size from the stream while it is positioned
                        // at that entry.
                        bufferData = CompressUtil.readBytes(stream, (int) entry.getSize());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stream is closed whether or not an entry is found.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (bufferData == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions; a sample size is chosen only when a side
        // exceeds maxImageSize, so smaller images decode at full size.
        options.inJustDecodeBounds = true;
        BitmapUtil.decodeBytes(bufferData, bufferData.length, options);
        if(options.outWidth > MainApp.maxImageSize || options.outHeight > MainApp.maxImageSize) {
            options.inSampleSize = MainUtil.calcSampleSize(options.outWidth, options.outHeight, MainApp.maxImageSize, MainApp.maxImageSize);
        }
        options.inJustDecodeBounds = false;
        return BitmapUtil.decodeBytes(bufferData, bufferData.length, options);
    }
}
