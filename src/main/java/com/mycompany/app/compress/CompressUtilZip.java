/*
 * Lists and reads image entries from a zip archive through one of two backends: an Apache Commons
 * Compress ZipFile for archives with no password and below a size limit, or a zip4j wrapper
 * otherwise. openZip picks the backend and counts the entries, retrying once with UTF-8 entry
 * names if the configured encoding fails. load turns the entry names into sort items. prepare
 * sorts them and appends their paths to entryPaths. The thumbnail, stream and extraction methods
 * then look entries up by those paths, trying zip4jArchive first and zipFile second, and close
 * releases both.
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

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Works through the inherited fields path, localPath, encoding, password, items, entryPaths and
 * count, which openZip, load and prepare fill in that order.
 */
public class CompressUtilZip extends Compress {

    /**
     * 앨범 아이콘 엔트리 이름
     */
    private static final String ICON_ALBUM = "icon_album";

    /**
     * Non-null means every read method goes through zip4j. openZip sets it on the password or
     * large-file path and clears it otherwise, and getThumbnail() and openFirstEntry() may create
     * it on their own.
     */
    public CompressUtilZip2 zip4jArchive;
    /**
     * Apache handle opened by openZip on the no-password, small-file path; close shuts it and
     * nulls it.
     */
    public ZipFile zipFile;

    public CompressUtilZip(Context context, String path) {
        super(context, path, null);
    }

    /**
     * <p>Zip 파일 여부 확인</p>
     * 헤더 정보를 직접 읽어서 체크한다.
     *
     * @param context Context
     * @param path    파일 경로
     * @return zip 파일 여부
     */
    public static boolean isZipFile(Context context, String path) {
        // With no context there is no content resolver, so the answer is false without touching
        // the file.
        if (context == null) return false;

        boolean retFile = false;
        InputStream is = null;
        try {
            if (MainUri.isContentUri(path)) {
                is = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                is = new FileInputStream(path);
            }

            // Only two bytes are read and compared with 0x50 0x4b, the ASCII "PK" that begins zip
            // signatures. A one-byte file or a short read gives len below 2 and so false.
            byte[] buf = new byte[2];
            int len = is.read(buf, 0, 2);
            if (len == 2 && buf[0] == 0x50 && buf[1] == 0x4b) {
                retFile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing happens outside the try so that a stream opened before a read failure is still
        // released; is stays null if opening failed.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retFile;
    }

    /**
     * <p>압축 파일 엔트리 정보 읽기</p>
     */
    @Override
    public boolean load() {
        count = 0;
        if (!openZip()) {
            return false;
        }

        boolean checkError = false;
        // 타입 3은 이름 필터 없이 첫 아이콘 엔트리만 제외한다
        boolean filterImage = false;
        // getType returns 2 in this class, so filterImage stays false here and every entry goes
        // through isSupportedName; type 3 only arises from an overriding getType.
        if (getType() == 3) {
            filterImage = true;
        }

        this.items = new ArrayList<>();
        this.count = 0;

        if (this.zip4jArchive != null) {
            List<FileHeader> fileArray = this.zip4jArchive.getHeaders();
            if (fileArray == null || fileArray.isEmpty()) {
                return false;
            }

            // In type-3 mode only the first non-directory entry is examined. It is dropped if it
            // is exactly icon_album, and every later entry is kept without a name check, e.g.
            // [icon_album, a.jpg, b.txt] keeps a.jpg and b.txt.
            boolean checkIcon = filterImage;
            for (FileHeader fileHeader : fileArray) {
                if (fileHeader == null || fileHeader.isDirectory()) {
                    continue;
                }
                String entryPath = fileHeader.getFileName();

                if (filterImage) {
                    if (checkIcon) {
                        if (ICON_ALBUM.equals(entryPath)) {
                            checkIcon = false;
                            continue;
                        }
                        checkIcon = false;
                    }
                } else if (!isSupportedName(entryPath, true, true)) {
                    continue;
                }

                // Entries whose path parsePath cannot turn into a SortItem are skipped rather than
                // failing the load.
                SortItem sortItem = CompressUtil.parsePath(entryPath);
                if (sortItem == null) {
                    continue;
                }
                // If items becomes null partway through, the loop stops and load returns false
                // with items left null.
                if (this.items == null) {
                    checkError = true;
                    break;
                }
                this.items.add(sortItem);
            }
        } else if (this.zipFile != null) {
            // getEntries never returns null, so the null check below never fires for that
            // reason.
            Enumeration<ZipArchiveEntry> fileArray = this.zipFile.getEntries();
            if (fileArray == null) {
                return false;
            }

            // Mirrors the zip4j loop above exactly, only using Apache entry names.
            boolean checkIcon = filterImage;
            while (fileArray.hasMoreElements()) {
                ZipArchiveEntry fileHeader = fileArray.nextElement();
                if (fileHeader == null || fileHeader.isDirectory()) {
                    continue;
                }
                String entryPath = fileHeader.getName();

                if (filterImage) {
                    if (checkIcon) {
                        if (ICON_ALBUM.equals(entryPath)) {
                            checkIcon = false;
                            continue;
                        }
                        checkIcon = false;
                    }
                } else if (!isSupportedName(entryPath, true, true)) {
                    continue;
                }

                SortItem sortItem = CompressUtil.parsePath(entryPath);
                if (sortItem == null) {
                    continue;
                }
                if (this.items == null) {
                    checkError = true;
                    break;
                }
                this.items.add(sortItem);
            }
        }

        if (checkError) {
            this.items = null;
            return false;
        }

        // An archive with entries but none supported ends here with count still 0.
        if (this.items == null || this.items.isEmpty()) {
            return false;
        }
        // From here count is the number of kept image entries, not the raw entry count that
        // openZip stored.
        this.count = this.items.size();
        return (this.count > 0);
    }

    /**
     * <p>지원 이미지 리스트 정렬</p>
     */
    @Override
    public final void prepare() {
        // load rebuilds items from scratch, so each prepare call re-reads the archive.
        if (!load()) {
            return;
        }

        // entryPaths must already exist: prepare only appends to it and never creates it.
        if (this.items == null || this.entryPaths == null) {
            return;
        }
        // Type 3 keeps archive order so that its first-entry handling in load stays meaningful;
        // other types are ordered by CompressSort.
        if (getType() != 3) {
            MainUtil.sortList(this.items, new CompressUtil.CompressSort());
        }

        for (SortItem sortItem : this.items) {
            // Rechecked on every item so that clearing either list mid-loop stops the copy instead
            // of throwing.
            if (this.items == null || this.entryPaths == null) {
                return;
            }
            this.entryPaths.add(sortItem.path);
        }

        // 경로 리스트로 옮긴 뒤 정렬용 리스트는 비운다
        this.items = null;
    }

    /**
     * <p>압축 파일 열기</p>
     */
    @Override
    public final boolean openZip() {
        count = 0;
        // An empty path fails before any backend is touched, with count already reset to 0.
        if (TextUtils.isEmpty(this.path)) {
            return false;
        }

        if (TextUtils.isEmpty(this.encoding)) {
            this.encoding = MainConst.fileEncoding;
        }
        boolean checkRes = false;
        // Cleared so that on the Apache path the read methods fall through to zipFile.
        this.zip4jArchive = null;

        // Any password, or a file of 2146435072 bytes or more, sends the archive to zip4j instead
        // of Apache.
        if (TextUtils.isEmpty(this.password) && MainUtil.getFileSize(this.context, this.path) < 2146435072L) {
            // localPath is resolved from path once and reused by every later open.
            if (TextUtils.isEmpty(this.localPath)) {
                this.localPath = CompressUtil.getLocalPath(this.context, this.path);
            }

            boolean retry;
            // Opening and fully listing the entries both count as success; a failure with a
            // non-UTF-8 encoding schedules one UTF-8 retry.
            try {
                this.zipFile = new ZipFile(this.localPath, this.encoding);
                List<ZipArchiveEntry> entryList = Collections.list(this.zipFile.getEntries());
                count = entryList.size();
                retry = false;
            } catch (Exception e) {
                e.printStackTrace();
                retry = !"UTF-8".equals(this.encoding);
            }

            // After a retry the encoding stays UTF-8 even if the retry also failed, so later opens
            // on this object use UTF-8.
            if (retry) {
                try {
                    this.encoding = "UTF-8";
                    this.zipFile = new ZipFile(this.localPath, this.encoding);
                    List<ZipArchiveEntry> entryList = Collections.list(this.zipFile.getEntries());
                    count = entryList.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Directory entries are included in this count, so an archive holding only folders
            // still opens.
            checkRes = (count > 0);
        } else {
            this.zip4jArchive = new CompressUtilZip2();
            if (TextUtils.isEmpty(this.localPath)) {
                this.localPath = CompressUtil.getLocalPath(this.context, this.path);
            }
            // CompressUtilZip2.open only builds and configures the handle, so the count from
            // getHeaders decides success; a null header list counts as 0.
            if (this.zip4jArchive.open(this.localPath, this.encoding, this.password)) {
                List<FileHeader> list = this.zip4jArchive.getHeaders();
                count = (list == null) ? 0 : list.size();
            } else if (!"UTF-8".equals(this.encoding)) {
                this.encoding = "UTF-8";
                if (this.zip4jArchive.open(this.localPath, this.encoding, this.password)) {
                    List<FileHeader> list = this.zip4jArchive.getHeaders();
                    count = (list == null) ? 0 : list.size();
                }
            }
            checkRes = (count > 0);
        }
        return checkRes;
    }

    /**
     * <p>작업 종료</p>
     */
    @Override
    public final void close() {
        // Base cleanup runs first; the zip4j handle is then only dropped, while the Apache handle
        // is closed explicitly.
        super.close();
        if (this.zip4jArchive != null) {
            this.zip4jArchive.zipFile = null;
            this.zip4jArchive = null;
        }
        if (this.zipFile != null) {
            try {
                this.zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.zipFile = null;
        }
    }

    /**
     * load and prepare compare this value with 3 to choose their filtering and sorting.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * <p>이미지 추출</p>
     * 압축을 해제한다.
     *
     * @param extractPath 압축을 해제하여 저장할 폴더 경로
     * @param listener    진행 상태 콜백
     */
    @Override
    public final boolean extractAll(String extractPath, CompressUtil.CompressListener listener) {
        // Only the zip4j backend is handled here; the Apache backend falls through to the base
        // class at the end.
        if (TextUtils.isEmpty(this.path)) {
            return false;
        }

        // zip4j
        if (this.zip4jArchive != null) {
            Context context = this.context;
            net.lingala.zip4j.core.ZipFile zipFile = this.zip4jArchive.zipFile;
            // A zip4jArchive whose open failed has no handle, so there is nothing to extract.
            if (zipFile == null) {
                return false;
            }

            // heder 구하기
            List<FileHeader> fileList = null;
            try {
                fileList = zipFile.getFileHeaders();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileList == null || fileList.isEmpty()) {
                return false;
            }

            // The number pattern is derived once from the total header count so that every
            // generated name uses the same pattern.
            int fileSize = fileList.size();
            String defZero = MainUtil.getNumberFormat(MainUtil.getDigitCount(fileSize));
            int index = 0;
            for (FileHeader fileHeader : fileList) {
                // Cancellation is checked before each header and returns false, leaving files
                // already written in place.
                if (listener != null && listener.isCancelled()) {
                    return false;
                }

                // 파일 없음
                if (fileHeader == null) {
                    continue;
                }

                // 첫 번째 엔트리 제외
                if (index == 0) {
                    index++;
                    continue;
                }

                boolean result = false;
                String entryName = null;
                // 폴더는 추출하지 않고 실패로 알린다
                if (!fileHeader.isDirectory()) {
                    try {
                        // 새 파일명 생성
                        StringBuilder nameBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(defZero)) {
                            nameBuilder.append(String.format(Locale.US, defZero, index));
                        } else {
                            nameBuilder.append(index);
                        }
                        nameBuilder.append(".jpg");
                        entryName = nameBuilder.toString();
                        // index advances before the stream is opened, so a failing entry still
                        // uses up its number.
                        index++;

                        // 이미지 추출
                        net.lingala.zip4j.io.ZipInputStream is = zipFile.getInputStream(fileHeader);
                        result = CompressUtil.extractEntry(context, is, extractPath, entryName, fileHeader.getUncompressedSize(), listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onFinish(extractPath + "/" + entryName, result);
                }
            }
            // Returns true once the loop ends even if single entries failed; each entry's outcome
            // reaches the caller only through onFinish.
            return true;
        }

        // the Apache backend extracts through the pages
        return super.extractAll(extractPath, listener);
    }

    /**
     * <p>썸네일 이미지 읽기</p>
     * 첫번째 이미지를 읽는다.
     *
     * @return 이미지 비트맵
     */
    @Override
    public final Bitmap getThumbnail() {
        if (TextUtils.isEmpty(this.path)) {
            return null;
        }
        // Without prepared paths, this opens the archive through zip4j whatever the password or
        // size, and takes the first header's name with no image filtering. zip4jArchive is
        // replaced, so later reads use zip4j.
        if (this.entryPaths == null || this.entryPaths.isEmpty()) {
            this.zip4jArchive = new CompressUtilZip2();
            if (TextUtils.isEmpty(this.localPath)) {
                this.localPath = CompressUtil.getLocalPath(this.context, this.path);
            }
            // The zip4j open passes a null encoding and the archive password.
            if (this.zip4jArchive.open(this.localPath, null, this.password)) {
                List<FileHeader> fileArray = this.zip4jArchive.getHeaders();
                if (fileArray == null || fileArray.isEmpty()) {
                    return null;
                }
                this.entryPaths = new ArrayList<>();
                this.entryPaths.add(fileArray.get(0).getFileName());
            }
        }
        // Also covers a failed zip4j open, which leaves entryPaths unset.
        if (this.entryPaths == null || this.entryPaths.isEmpty()) {
            return null;
        }
        return getThumbnail(0);
    }

    /**
     * <p>이미지 바이트 단위로 읽기</p>
     * 첫번째 이미지를 읽는다.
     *
     * @return 이미지 스트림
     */
    @Override
    public final InputStream openFirstEntry() {
        if (TextUtils.isEmpty(this.path)) {
            return null;
        }
        // Same fallback as getThumbnail(): zip4j is opened directly and the first header's name
        // becomes the only path.
        if (this.entryPaths == null || this.entryPaths.isEmpty()) {
            this.zip4jArchive = new CompressUtilZip2();
            if (TextUtils.isEmpty(this.localPath)) {
                this.localPath = CompressUtil.getLocalPath(this.context, this.path);
            }
            if (this.zip4jArchive.open(this.localPath, null, this.password)) {
                List<FileHeader> fileArray = this.zip4jArchive.getHeaders();
                if (fileArray == null || fileArray.isEmpty()) {
                    return null;
                }
                this.entryPaths = new ArrayList<>();
                this.entryPaths.add(fileArray.get(0).getFileName());
            }
        }
        if (this.entryPaths == null || this.entryPaths.isEmpty()) {
            return null;
        }
        // The caller owns the returned stream and must close it.
        return openStream(this.entryPaths.get(0));
    }

    /**
     * <p>이미지 바이트 단위로 읽기</p>
     *
     * @param entryName 엔트리 파일 이름
     * @return 이미지 스트림
     */
    @Override
    public final InputStream openStream(String entryName) {
        if (TextUtils.isEmpty(entryName)) {
            return null;
        }

        // Entry names prefixed with archivePath plus "/" have that prefix stripped. A bare entry
        // name is used as is.
        String pre = this.path + "/";
        // For example, with path "/a/b.zip" the name "/a/b.zip/img/1.jpg" becomes "img/1.jpg".
        if (entryName.startsWith(pre)) {
            entryName = entryName.substring(pre.length());
        }
        // A name equal to the prefix alone is empty after stripping and is rejected.
        if (TextUtils.isEmpty(entryName)) {
            return null;
        }

        // zip4j
        if (this.zip4jArchive != null) {
            net.lingala.zip4j.core.ZipFile zipFile = this.zip4jArchive.zipFile;
            if (zipFile == null) {
                return null;
            }
            // A missing header or a failed stream open, including a wrong password, is caught and
            // gives null.
            try {
                FileHeader fileHeader = zipFile.getFileHeader(entryName);
                return zipFile.getInputStream(fileHeader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // apache
        if (this.zipFile == null) {
            return null;
        }
        // getEntry maps names to entries; with duplicate names the first entry wins.
        ZipArchiveEntry zipEntry = this.zipFile.getEntry(entryName);
        if (zipEntry == null) {
            return null;
        }

        try {
            return this.zipFile.getInputStream(zipEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>이미지 읽기</p>
     * 이미지를 읽는다.
     *
     * @param position 이미지 엔트리 인덱스 (0부터 시작)
     * @return 이미지 비트맵
     */
    @Override
    public final Bitmap getThumbnail(int position) {
        // Valid positions run from 0 to entryPaths.size() - 1, so an empty or unprepared list
        // always gives null.
        if (TextUtils.isEmpty(this.path) || this.entryPaths == null || position < 0 ||
                position > this.entryPaths.size() - 1) {
            return null;
        }

        // A valid bitmap cached under pathOf(position) is returned without reading the archive at
        // all.
        Bitmap bitmap = MainUtil.getCacheBitmap(pathOf(position));
        if (MainUtil.isValidBitmap(bitmap)) {
            return bitmap;
        }

        byte[] readBuffer = null;
        String entryName = this.entryPaths.get(position);
        if (TextUtils.isEmpty(entryName)) {
            return null;
        }

        // zip4j
        if (this.zip4jArchive != null) {
            net.lingala.zip4j.core.ZipFile zipFile = this.zip4jArchive.zipFile;
            if (zipFile == null) {
                return null;
            }
            try {
                FileHeader fileHeader = zipFile.getFileHeader(entryName);
                InputStream is = zipFile.getInputStream(fileHeader);

                // read entry
                ArrayList<String> recentNames = CompressUtil.recentNames;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The whole entry is copied into memory in 2 KB chunks. OutOfMemoryError is
                    // caught, which leaves readBuffer null and the method returns null.
                    byte[] buffer = new byte[2 * 1024];
                    int len;
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                    baos.close();
                    readBuffer = baos.toByteArray();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stream is closed even when reading failed partway.
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // apache
        else {
            if (this.zipFile == null) {
                return null;
            }
            ZipArchiveEntry entry = this.zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }

            // read entry
            try {
                // The declared entry size is cast to int and passed to readBytes together with the
                // stream.
                int fileSize = (int) entry.getSize();
                InputStream is = this.zipFile.getInputStream(entry);
                readBuffer = CompressUtil.readBytes(is, fileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (readBuffer == null) {
            return null;
        }

        // The first decode reads only the dimensions, so no pixels are allocated for an oversized
        // image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtil.decodeBytes(readBuffer, readBuffer.length, options);

        // Only when a side exceeds MainApp.maxImageSize is a sample size computed. Otherwise
        // inSampleSize stays unset and the second decode runs at full size.
        if (options.outWidth > MainApp.maxImageSize || options.outHeight > MainApp.maxImageSize) {
            options.inSampleSize = MainUtil.getSampleSize(options.outWidth, options.outHeight, MainApp.maxImageSize, MainApp.maxImageSize);
        }
        options.inJustDecodeBounds = false;
        return BitmapUtil.decodeBytes(readBuffer, readBuffer.length, options);
    }
}
