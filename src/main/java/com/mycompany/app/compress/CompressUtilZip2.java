/*
 * Wraps a zip4j ZipFile for CompressUtilZip. open builds the handle and applies an optional name
 * charset and password, storing it in the public zipFile field that CompressUtilZip reads
 * directly, and getHeaders lists headers from it. The two static checks each build a throwaway
 * handle and report false on any exception.
 */
package com.mycompany.app.compress;

import android.text.TextUtils;

import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class CompressUtilZip2 {

    /**
     * Null until open succeeds and reset to null when it fails; CompressUtilZip also nulls it on
     * close.
     */
    public ZipFile zipFile;

    /**
     * <p>zip 헤더 구하기</p>
     */
    public final ArrayList getHeaders() {
        if (this.zipFile == null) {
            return null;
        }
        ArrayList<FileHeader> fileArray = null;
        try {
            // A failed header read, including a failed cast to ArrayList, is caught and returns
            // null.
            fileArray = (ArrayList<FileHeader>) this.zipFile.getFileHeaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileArray;
    }

    /**
     * <p>압축 파일 열기</p>
     */
    public final boolean open(String path, String encoding, String password) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // A true result only means the handle was built and configured; headers are read
            // later, by getHeaders.
            this.zipFile = new ZipFile(path);
            if (!TextUtils.isEmpty(encoding)) {
                this.zipFile.setFileNameCharset(encoding);
            }
            if (!TextUtils.isEmpty(password)) {
                this.zipFile.setPassword(password);
            }
            return true;
        } catch (Exception e) {
            this.zipFile = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>zip 파일 확인</p>
     */
    public static boolean isValidZip(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // 에러가 난 경우는 zip 파일이 아니군요...
        try {
            ZipFile zipFile = new ZipFile(path);
            // Any exception, such as an unreadable path, makes the file count as not a zip.
            return zipFile.isValidZipFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Whether the zip at path needs a password.
     */
    public static boolean isEncrypted(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Errors while checking report false, so an unreadable file is treated as not needing
            // a password.
            return new ZipFile(path).isEncrypted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
