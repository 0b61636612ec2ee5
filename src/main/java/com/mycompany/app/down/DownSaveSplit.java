/*
 * Downloads one media segment into its own file, optionally decrypting it with AES-CBC or decoding
 * an inline Base64 payload, and keeps the item's running sizes and per-kind completion counters.
 * saveSplit finds the segment's key and IV through findEncItem, downloadKey and parseKeyBytes and
 * builds a cipher with createDecipher. It then streams the body through that cipher, counts the
 * segment as finished and re-estimates the total with estimateTotalSize. Keys and IVs are cached
 * in each entry's data field after the first fetch or parse, so later segments sharing an entry
 * reuse them. Failed attempts retry by calling saveSplit again; the only closing callbacks are
 * onNetworkError and onDownFail.
 */
package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DownSaveSplit {
    /**
     * Segments are normal or encrypted (encFlag); encrypted ones use their own path, key list and
     * IV list and are numbered from normalTotal on. With base64flag, url holds the segment data
     * itself instead of an address. downItem and listener must be non-null, since both are used
     * without a check.
     */
    public static void saveSplit(Context ctx,
                          MainDownSvc.DownItem downItem,
                          String url,
                          int splitIdx,
                          int compCnt,
                          boolean encFlag,
                          boolean base64flag,
                          int retryCnt,
                          MainDownSvc.DownSaveListener listener) {
        int downStatus;
        boolean code429 = false;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downItem.filePath)) {
            if (downItem.state == 1) {
                listener.onDownFail(downItem);
            }
            return;
        }
        boolean singleFlag = downItem.splitCount == 1;
        String savePath;
        if (singleFlag) {
            savePath = downItem.filePath;
        } else {
            if (encFlag) {
                savePath = MainDownSvc.getEncPath(splitIdx, compCnt, downItem.splitBase);
            } else {
                savePath = MainDownSvc.getSplitPath(splitIdx, compCnt, downItem.splitBase);
            }
        }
        // A non-empty done file means the segment finished earlier: it is added to its kind's size
        // and done count, the total is re-estimated and the call returns.
        if (!singleFlag) {
            String donePath = MainDownSvc.getDonePath(savePath);
            File doneFile = new File(donePath);
            long doneLen = doneFile.length();
            if (doneLen > 0) {
                downItem.downSize += doneLen;
                if (encFlag) {
                    downItem.encSize += doneLen;
                    downItem.encDone++;
                } else {
                    downItem.normalSize += doneLen;
                    downItem.normalDone++;
                }
                downItem.totalSize = estimateTotalSize(downItem);
                return;
            }
        }
        long fileLen = MainUtil.getFileLength(ctx, savePath);
        downItem.downSize += fileLen;
        if (downItem.totalSize != 0 && downItem.totalSize < downItem.downSize) {
            downItem.totalSize = downItem.downSize;
        }
        // The Base64 payload is decoded and written in one piece through a new FileOutputStream,
        // which replaces any earlier file; any decode or write error sets 4 for the retry logic
        // below.
        if (base64flag) {
            downStatus = downItem.state;
            OutputStream os = null;
            try {
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                    downStatus = 4;
                } else {
                    os = new FileOutputStream(savePath);
                    byte[] ddata = Base64.decode(url, Base64.NO_WRAP);
                    fileLen = ddata.length;
                    downItem.downSize += fileLen;
                    if (downItem.totalSize != 0 && downItem.totalSize < downItem.downSize) {
                        downItem.totalSize = downItem.downSize;
                    }
                    os.write(ddata, 0, ddata.length);
                    if (!singleFlag) {
                        String path = MainDownSvc.getDonePath(savePath);
                        File doneFile = new File(path);
                        File saveFile = new File(savePath);
                        saveFile.renameTo(doneFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                downStatus = 4;
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            Cipher cipher = null;
            // Encrypted segments index their lists by splitIdx minus normalTotal; example:
            // normalTotal 10 and splitIdx 12 use entry 2.
            if (encFlag) {
                if (downItem.encKeyList != null && !downItem.encKeyList.isEmpty()) {
                    int encIdx = splitIdx - downItem.normalTotal;
                    List<MainDownSvc.EncItem> tempList = downItem.encKeyList;
                    String tempReferer = downItem.referer;
                    MainDownSvc.EncItem encItem = findEncItem(encIdx, tempList);
                    byte[] keyBytes = null;
                    if (encItem != null) {
                        keyBytes = encItem.data;
                        // A key not yet cached is fetched from the entry's path and stored in
                        // data; a failed fetch leaves data null, so no cipher is built.
                        if (keyBytes == null) {
                            keyBytes = downloadKey(encItem.path, tempReferer);
                            if (keyBytes != null) {
                                encItem.data = keyBytes;
                            }
                            keyBytes = encItem.data;
                        }
                    }
                    byte[] ivBytes = parseKeyBytes(encIdx, downItem.encIvList);
                    // A null cipher, for example from a missing key, makes the segment be written
                    // as received.
                    cipher = createDecipher(keyBytes, ivBytes);
                }
            } else {
                if (downItem.keyList != null && !downItem.keyList.isEmpty()) {
                    List<MainDownSvc.EncItem> tempList = downItem.keyList;
                    String tempReferer = downItem.referer;
                    MainDownSvc.EncItem encItem = findEncItem(splitIdx, tempList);
                    byte[] keyBytes = null;
                    if (encItem != null) {
                        keyBytes = encItem.data;
                        if (keyBytes == null) {
                            keyBytes = downloadKey(encItem.path, tempReferer);
                            if (keyBytes != null) {
                                encItem.data = keyBytes;
                            }
                            keyBytes = encItem.data;
                        }
                    }
                    byte[] ivBytes = parseKeyBytes(splitIdx, downItem.ivList);
                    cipher = createDecipher(keyBytes, ivBytes);
                }
            }

            // Handled like the connection failure in DownSavePath.saveItem, except that with no
            // retries left it reports onDownFail directly, with no per-split outcome tracking.
            HttpURLConnection conn = MainUtil.getConnection(-1, -1, url, downItem.referer, false);
            if (conn == null) {
                if (downItem.state != 1) {
                    return;
                }
                if (MainUtil.isNetworkError(ctx)) {
                    listener.onNetworkError(downItem);
                    return;
                }
                if (retryCnt > 0) {
                    if (!TextUtils.isEmpty(downItem.referer)) {
                        downItem.referer = null;
                    } else {
                        retryCnt--;
                        MainUtil.sleepThread(1000);
                    }
                    if (downItem.state != 1) {
                        return;
                    }
                    downItem.downSize -= fileLen;
                    saveSplit(ctx, downItem, url, splitIdx, compCnt, encFlag, base64flag, retryCnt, listener);
                    return;
                }
                listener.onDownFail(downItem);
                return;
            }

            downStatus = downItem.state;
            boolean downFlag = fileLen > 0;
            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                // Resuming asks only for bytes after those on disk; a segment has no fixed end, so
                // the range is open.
                if (downFlag) {
                    conn.setRequestProperty("Accept-Ranges", "bytes");
                    conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
                }
                conn.setDoInput(true);
                conn.connect();
                int downCode = conn.getResponseCode();
                code429 = downCode == 429;
                // A server that ignores the range sends the whole segment again.
                if (downFlag && downCode == HttpURLConnection.HTTP_OK) {
                    downItem.downSize -= fileLen;
                    fileLen = 0;
                    downFlag = false;
                }

                inStream = conn.getInputStream();
                outStream = MainUtil.getOutputStream(ctx, savePath, downFlag);

                // 실시간 다운로드
                byte[] bbuf = new byte[1024];
                int readByte = 0;
                int longPos = 0;
                // Only a fresh download from one particular image host prefix, or one whose
                // referer contains a particular marker, has its first chunk checked for leading
                // bytes to drop.
                boolean checkLong = (fileLen == 0)
                        && (url.startsWith("https://cdn.statically.io/img/")
                        || (!TextUtils.isEmpty(downItem.referer) && downItem.referer.contains("anilife")));
                while (downItem.state == 1) {
                    readByte = inStream.read(bbuf, 0, bbuf.length);
                    if (readByte == -1) {
                        break;
                    }
                    // 읽기 성공 시 재시도 횟수 초기화
                    retryCnt = 10;
                    longPos = 0;
                    if (checkLong) {
                        // 첫 10바이트 안의 CRLF 앞부분 건너뛰기
                        for (longPos = 0; longPos < 10; ++longPos) {
                            if (bbuf[longPos] == 0x0d && bbuf[longPos + 1] == 0x0a) {
                                break;
                            }
                        }
                        // Example: a CR at offset 3 followed by LF gives longPos 3 and then 5, so
                        // a 1024-byte read writes 1019 bytes from offset 5; a CR at offset 0, or
                        // none in the first ten positions, drops nothing.
                        if (longPos >= 10) {
                            longPos = 0;
                        }
                        if (longPos > 0) {
                            // longPos is the offset of the CR; the bytes before it and the CRLF
                            // pair are skipped.
                            longPos += 2;
                            readByte -= longPos;
                        }
                        checkLong = false;
                    }
                    // In this path fileLen grows to the whole segment size, resumed bytes
                    // included; it is what success adds to the kind's size and what a retry takes
                    // back from downSize.
                    fileLen += readByte;
                    downItem.downSize += readByte;
                    if (downItem.totalSize != 0 && downItem.totalSize < downItem.downSize) {
                        downItem.totalSize = downItem.downSize;
                    }
                    if (cipher != null) {
                        try {
                            // CBC holds back incomplete blocks, so output can be shorter than the
                            // input; if update throws, the raw bytes are written instead.
                            byte[] output = cipher.update(bbuf, longPos, readByte);
                            outStream.write(output, 0, output.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            outStream.write(bbuf, longPos, readByte);
                        }
                    } else {
                        outStream.write(bbuf, longPos, readByte);
                    }
                    long time = System.currentTimeMillis();
                    if (downItem.updateTime == 0 || (time - downItem.updateTime) > 1000L) {
                        downItem.updateTime = time;
                        if (downItem.state != 1) {
                            continue;
                        }
                        listener.onDownUpdate(downItem);
                    }
                }
                // doFinal releases the last block and removes padding; its failure is only logged,
                // and the bytes already written stay.
                if (cipher != null) {
                    try {
                        byte[] output = cipher.doFinal();
                        outStream.write(output, 0, output.length);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Only a segment whose stream ended with state still 1 is counted as done and
                // renamed.
                if (downItem.state == 1) {
                    if (encFlag) {
                        downItem.encSize += fileLen;
                        downItem.encDone++;
                    } else {
                        downItem.normalSize += fileLen;
                        downItem.normalDone++;
                    }
                    downItem.totalSize = estimateTotalSize(downItem);
                    if (!singleFlag) {
                        String path = MainDownSvc.getDonePath(savePath);
                        File doneFile = new File(path);
                        File saveFile = new File(savePath);
                        saveFile.renameTo(doneFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                boolean netStatus = MainUtil.isNetworkError(ctx);
                downStatus = netStatus ? 2 : 4;  // 네트워크에 따른 다운로드 상태 처리
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                conn.disconnect();
            }
        }
        // Success returns here without a callback; status 2 reports a network error and status 4
        // retries, with a 429 reply waiting five seconds without using a retry.
        if (downItem.state != 1) {
            return;
        } else {
            if (downStatus == 2) {
                listener.onNetworkError(downItem);
                return;
            } else if (downStatus == 4) {
                if (retryCnt > 0) {
                    if (code429) {
                        MainUtil.sleepThread(5000);
                    } else if (!TextUtils.isEmpty(downItem.referer)) {
                        downItem.referer = null;
                    } else {
                        retryCnt--;
                        MainUtil.sleepThread(1000);
                    }
                    if (downItem.state != 1) {
                        return;
                    } else {
                        // In the streaming path fileLen holds the on-disk bytes plus this
                        // attempt's reads, so they are taken back before the recursive call counts
                        // the file again.
                        downItem.downSize -= fileLen;
                        saveSplit(ctx, downItem, url, splitIdx, compCnt, encFlag, base64flag, retryCnt, listener);
                        return;
                    }
                }
                listener.onDownFail(downItem);
            }
        }
    }

    // 암호화 풀기
    public static Cipher createDecipher(byte[] key, byte[] iv) {
        // Builds an AES/CBC/PKCS5Padding decryptor; without a key it returns null and the caller
        // writes the data as received.
        if (key == null) {
            return null;
        }
        // A missing IV becomes 16 zero bytes.
        if (iv == null) {
            iv = new byte[16];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // 인코딩 키 찾기
    public static MainDownSvc.EncItem findEncItem(int index, List array) {
        // Returns the entry at index when it has a path; an entry without one points by its index
        // field to another entry, which is returned as is. Example: entry 5 with an empty path and
        // index 2 yields entry 2; an index out of range, a null entry or a pointer outside the
        // list yields null.
        if (array == null || index < 0 || array.size() <= index) {
            return null;
        }
        MainDownSvc.EncItem encItem = (MainDownSvc.EncItem) array.get(index);
        if (encItem == null) {
            return null;
        }
        if (!TextUtils.isEmpty(encItem.path)) {
            return encItem;
        }
        int exactIndex = encItem.index;
        if (index == exactIndex) {
            return encItem;
        }
        if (exactIndex >= 0 && array.size() > exactIndex) {
            return (MainDownSvc.EncItem) array.get(exactIndex);
        }
        return null;
    }

    // 인코딩 키 파일 다운로드
    public static byte[] downloadKey(String keyPath, String referer) {
        // Reads the whole response body from keyPath with the given referer; no connection, a read
        // failure or an empty body gives null.
        HttpURLConnection conn = MainUtil.getConnection(-1, -1, keyPath, referer, false);
        if (conn == null) {
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream os = null;
        byte[] keyBytes;
        try {
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            os = new ByteArrayOutputStream();
            byte[] bbuf = new byte[1024];
            int readByte;
            while (-1 != (readByte = is.read(bbuf, 0, bbuf.length))) {
                os.write(bbuf, 0, readByte);
            }
            keyBytes = os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            keyBytes = null;
        }
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        conn.disconnect();
        // A body whose length is not a multiple of 16 is padded with zero bytes at the end;
        // example: 20 bytes become 32.
        if (keyBytes != null && keyBytes.length != 0) {
            int quo = keyBytes.length % 16;
            if (quo != 0) {
                byte[] byteArray = new byte[16 - quo + keyBytes.length];
                System.arraycopy(keyBytes, 0, byteArray, 0, keyBytes.length);
                return byteArray;
            }
            return keyBytes;
        }
        return null;
    }

    /**
     * Gives the bytes of the entry found for splitIdx: cached data if set, else its path read as
     * hex after an optional 0x or 0X prefix; a prefix with nothing after it, or text that is not
     * hex, gives null.
     */
    public static byte[] parseKeyBytes(int splitIdx, ArrayList array) {
        MainDownSvc.EncItem encItem = findEncItem(splitIdx, array);
        if (encItem == null) {
            return null;
        }
        byte[] txtBytes = encItem.data;
        if (txtBytes != null) {
            return txtBytes;
        }
        try {
            String txt = encItem.path;
            byte[] byteArray = null;
            if (!TextUtils.isEmpty(txt)) {
                if (txt.startsWith("0x") || txt.startsWith("0X")) {
                    txt = txt.substring(2);
                    if (TextUtils.isEmpty(txt)) {
                        return null;
                    }
                }
                try {
                    if (!TextUtils.isEmpty(txt)) {
                        byteArray = new BigInteger(txt, 16).toByteArray();
                        // BigInteger.toByteArray adds a leading zero byte when the top bit is set,
                        // and that byte is dropped; example: hex 80 gives {0x00,0x80}, then
                        // {0x80}.
                        if (byteArray != null && byteArray.length >= 2 && byteArray[0] == 0) {
                            byte[] keyBytes = new byte[byteArray.length - 1];
                            System.arraycopy(byteArray, 1, keyBytes, 0, keyBytes.length);
                            byteArray = keyBytes;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (byteArray == null || byteArray.length == 0){
                    return null;
                }
                // The result is padded with zero bytes at the end to a multiple of 16, so one byte
                // becomes 16.
                int quo = byteArray.length % 16;
                if (quo != 0) {
                    byte[] keyBytes = new byte[16 - quo + byteArray.length];
                    System.arraycopy(byteArray, 0, keyBytes, 0, byteArray.length);
                    byteArray = keyBytes;
                }
            }
            // The parsed bytes are cached in data for later segments that map to this entry.
            if (byteArray != null) {
                encItem.data = byteArray;
            }
            return encItem.data;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    // 전체 파일 크기 예측 (완료된 평균 파일의 크기 * 전체 개수)
    // 암호화 파일도 동일하게 처리
    public static long estimateTotalSize(MainDownSvc.DownItem downItem) {
        // The normal done count is clamped to between 1 and normalTotal, so an estimate exists
        // before any segment is done; the average is cut to whole bytes before multiplying.
        int compCnt = downItem.normalDone < 1 ? 1 : downItem.normalDone > downItem.normalTotal ? downItem.normalTotal : downItem.normalDone;
        long total = (long) ((float) downItem.normalSize / compCnt) * downItem.normalTotal;
        if (downItem.encTotal > 0) {
            long cnt;
            if (downItem.encDone > 0) {
                compCnt = downItem.encDone > downItem.encTotal ? downItem.encTotal : downItem.encDone;
                cnt = (long) ((float) downItem.encSize / compCnt);
            } else {
                // With no encrypted segment finished, each one is counted at encDefSize.
                cnt = downItem.encDefSize;
            }
            total = (cnt * downItem.encTotal) + total;
        }
        // A known total is averaged with the new estimate. Example: normalSize 2000 over 2 done of
        // normalTotal 10 gives 10000; 4 encrypted segments at encDefSize 500 add 2000, making
        // 12000; with totalSize 14000 the result is 13000.
        if (downItem.totalSize == 0) {
            return total;
        }
        return (long) (((downItem.totalSize + total) / 2.f));
    }
}
