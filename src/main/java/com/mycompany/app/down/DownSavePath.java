/*
 * Downloads one split of an item over HTTP into its own file, resuming from any bytes already on
 * disk, and reports the outcome through the listener's done, part, fail, network-error and update
 * callbacks. saveItem returns early when the split already has a done file or a partial file at
 * full size. Otherwise it requests the rest of the split with a byte Range, streams it to disk
 * while raising the item's shared counters, and renames the file to its done path. Failed attempts
 * retry by calling saveItem again with the same arguments and a possibly lowered retryCnt.
 * updateSplitStatus and isSplitFailed keep per-split outcomes in the shared splitArr, with 3 for
 * success and 4 for failure, so a mix of both ends the item through onDownPart.
 */
package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownSavePath {
    /**
     * Records the outcome of split splitIdx and returns true only once every slot of splitArr
     * holds 3 or 4 with at least one of each; it then clears splitCheck and calls onDownPart, so
     * the caller must stop. Example: splitCount 4 and {3,3,4,3} give three successes and one
     * failure, so it returns true; {3,3,3,3} or {4,4,4,4} return false and leave the caller to
     * report plain done or fail.
     */
    public static boolean updateSplitStatus(MainDownSvc.DownItem downItem, int[] splitArr, int splitIdx, boolean errorFlag, MainDownSvc.DownSaveListener listener) {
        if (downItem == null || listener == null) {
            return false;
        }
        // The array must have one slot per split; a mismatch or an index past the end changes
        // nothing.
        if (splitArr == null || splitArr.length != downItem.splitCount || splitIdx >= splitArr.length) {
            return false;
        }

        if (errorFlag) {
            splitArr[splitIdx] = 4;
        } else {
            splitArr[splitIdx] = 3;
        }
        int count1 = 0;
        int count2 = 0;
        for (int status : splitArr) {
            if (status == 3) {
                count1++;
            } else if (status == 4) {
                count2++;
            }
        }

        // A slot not yet 3 or 4 means some split is still running, so nothing is decided yet.
        int total = downItem.splitCount;
        if (total != (count1 + count2)) {
            return false;
        }
        if (count1 == 0 || count1 >= total) {
            return false;
        }

        // 오류 + 일부 다운 성공
        downItem.splitCheck = false;
        listener.onDownPart(downItem);
        return true;
    }


    /**
     * True only when every slot is 4; a null or empty array counts as not failed, so callers send
     * onDownFail only after the last split has also failed.
     */
    private static boolean isSplitFailed(int[] splitArr) {
        if (splitArr == null || splitArr.length == 0) {
            return false;
        }
        for (int status : splitArr) {
            if (status != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * retryCnt bounds the retries and is set back to 10 after any successful read. Found and read
     * bytes raise the item's shared downSize, totalSize and progSize, and each retry first takes
     * back what this call added, because the recursive call counts the on-disk bytes again.
     */
    public static void saveItem(Context ctx, MainDownSvc.DownItem downItem, String url, int[] splitArr, int splitIdx, int compCnt, int retryCnt, MainDownSvc.DownSaveListener listener) {
        int downStatus;
        if (downItem == null || listener == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downItem.filePath)) {
            if (downItem.state == 1) {
                listener.onDownFail(downItem);
            }
            return;
        }

        boolean singleFlag = downItem.splitCount == 1;
        // True for every split but the last; only these have a fixed end, so only they are
        // complete by size and get a closed Range.
        boolean checkFinish = splitIdx != downItem.splitCount - 1;
        int compSize = compCnt;
        // Example: splitSize 1000 and splitIdx 2 cover remote bytes 2000 up to 2999.
        long startOffset = (splitIdx * downItem.splitSize);
        long endOffset = startOffset + downItem.splitSize;

        String savePath;
        // Multi-split items, and type 14 even when single, write to a per-split path that is
        // renamed to its done path when finished; a single plain download writes straight into
        // filePath.
        if (!singleFlag || downItem.downType == 14) {
            savePath = MainDownSvc.getSplitPath(splitIdx, compSize, downItem.splitBase);
        } else {
            savePath = downItem.filePath;
        }

        // A non-empty done file means this split finished earlier, so its size is counted and it
        // reports done without any request.
        if (!singleFlag) {
            String donePath = MainDownSvc.getDonePath(savePath);
            File doneFile = new File(donePath);
            long fileLen = doneFile.length();
            if (fileLen > 0) {
                downItem.downSize += fileLen;
                long totalSize = downItem.totalSize;
                if (totalSize != 0 && totalSize < downItem.downSize) {
                    downItem.totalSize = downItem.downSize;
                }
                // progSize is dropped to 0 once the real size passes it.
                if (downItem.downSize > downItem.progSize) {
                    downItem.progSize = 0;
                }
                if (downItem.splitCheck) {
                    if (updateSplitStatus(downItem, splitArr, splitIdx, false, listener)) {
                        return;
                    }
                }
                if (downItem.state != 1) {
                    return;
                }
                listener.onDownDone(downItem);
                return;
            }
        }

        // Bytes already in the partial file are counted now and are not requested again.
        long fileLen = MainUtil.getFileLength(ctx, savePath);
        downItem.downSize += fileLen;
        long totalSize = downItem.totalSize;
        if (totalSize != 0 && totalSize < downItem.downSize) {
            downItem.totalSize = downItem.downSize;
        }
        if (downItem.downSize > downItem.progSize) {
            downItem.progSize = 0;
        }

        // A non-last split whose partial file already holds splitSize bytes is complete, so it is
        // renamed and reported without a request.
        if (checkFinish && fileLen >= downItem.splitSize) {
            String path = MainDownSvc.getDonePath(savePath);
            File doneFile = new File(path);
            File saveFile = new File(savePath);
            saveFile.renameTo(doneFile);
            if (downItem.splitCheck) {
                if (updateSplitStatus(downItem, splitArr, splitIdx, false, listener)) {
                    return;
                }
            }
            if (downItem.state != 1) {
                return;
            }
            listener.onDownDone(downItem);
            return;
        }

        // Without a connection, a network error goes to onNetworkError; otherwise a set referer is
        // dropped first without using a retry, and each later retry costs one count and a
        // one-second wait.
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
                // Taken back because the recursive call adds the file length again.
                downItem.downSize -= fileLen;
                saveItem(ctx, downItem, url, splitArr, splitIdx, compSize, retryCnt, listener);
                return;
            }
            // With splitCheck the failure is recorded, and onDownFail goes out only when every
            // split has failed; updateSplitStatus may instead end the item through onDownPart.
            if (downItem.splitCheck) {
                updateSplitStatus(downItem, splitArr, splitIdx, true, listener);
                if (!isSplitFailed(splitArr)) {
                    return;
                }
            }
            listener.onDownFail(downItem);
            return;
        }

        downStatus = downItem.state;
        boolean downFlag = fileLen > 0;
        boolean code429 = false;
        long readSize = 0;
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            // Example with splitSize 1000, splitIdx 2 and 300 bytes on disk: Range is
            // bytes=2300-2999, or bytes=2300- for the last split; a single download with no
            // partial file sends no Range.
            if (!singleFlag || downFlag) {
                StringBuilder sb = new StringBuilder();
                sb.append("bytes=");
                sb.append(startOffset + fileLen);
                sb.append("-");
                if (checkFinish) {
                    sb.append(endOffset - 1);
                }
                conn.setRequestProperty("Accept-Ranges", "bytes");
                conn.setRequestProperty("Range", sb.toString());
            }
            conn.setDoInput(true);
            conn.connect();

            int downCode = conn.getResponseCode();
            code429 = downCode == 429;
            // A server that ignores the range sends the whole file again, which is then written
            // anew instead of appended.
            if (downFlag && singleFlag && downCode == HttpURLConnection.HTTP_OK) {
                downItem.downSize -= fileLen;
                downFlag = false;
            }
            inStream = conn.getInputStream();
            // downFlag makes the stream append to the partial file instead of replacing it.
            outStream = MainUtil.getOutputStream(ctx, savePath, downFlag);
            // 실시간 다운로드
            byte[] bbuf = new byte[1024];
            int readByte = 0;
            while (downItem.state == 1) {
                readByte = inStream.read(bbuf, 0, bbuf.length);
                if (readByte == -1) {
                    break;
                }
                // 읽기 성공 시 재시도 횟수 초기화
                retryCnt = 10;
                downItem.downSize += readByte;
                readSize += readByte;
                long totalSize2 = downItem.totalSize;
                if (totalSize2 != 0 && totalSize2 < downItem.downSize) {
                    downItem.totalSize = downItem.downSize;
                }
                // While positive, progSize grows by a tenth of each read, is cleared if downSize
                // overtakes it and is capped at totalSize; example: a 1024-byte read adds 102.
                if (downItem.progSize > 0) {
                    downItem.progSize += readByte / 10;
                    if (downItem.downSize > downItem.progSize) {
                        downItem.progSize = 0;
                    } else if (downItem.progSize > downItem.totalSize) {
                        downItem.progSize = downItem.totalSize;
                    }
                }
                outStream.write(bbuf, 0, readByte);
                long time = System.currentTimeMillis();
                // Updates go out at most once per second, timed through the item's updateTime.
                if (downItem.updateTime == 0 || (time - downItem.updateTime) > 1000L) {
                    downItem.updateTime = time;
                    if (downItem.state != 1) {
                        continue;
                    }
                    listener.onDownUpdate(downItem);
                }
            }
            // The rename happens only if the stream ended with the state still 1; a stopped item
            // keeps its partial file, which a later call resumes from.
            if (downItem.state == 1) {
                if (!singleFlag || downItem.downType == 14) {
                    String path = MainDownSvc.getDonePath(savePath);
                    File doneFile = new File(path);
                    File saveFile = new File(savePath);
                    saveFile.renameTo(doneFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            boolean netStatus = MainUtil.isNetworkError(ctx);
            // Any transfer failure becomes 2 when the network is down, else 4, which leads to a
            // retry.
            downStatus = netStatus ? 2 : 4;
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
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Each close failure is only logged, so the other close and the disconnect still run.
            conn.disconnect();
        }

        // A state changed from 1 during the transfer ends the call without any callback.
        if (downItem.state != 1) {
            return;
        }

        if (downStatus == 2) {
            listener.onNetworkError(downItem);
            return;
        }
        // A 429 reply waits five seconds without using a retry; the other cases match the
        // connection-failure retry above.
        if (downStatus == 4) {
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
                }
                // Takes back this attempt's additions: the on-disk length only if it was kept for
                // appending, since a 200 reply already removed it, plus everything read.
                downItem.downSize -= (downFlag ? fileLen : 0) + readSize;
                saveItem(ctx, downItem, url, splitArr, splitIdx, compSize, retryCnt, listener);
                return;
            }
            if (downItem.splitCheck) {
                updateSplitStatus(downItem, splitArr, splitIdx, true, listener);
                if (!isSplitFailed(splitArr)) {
                    return;
                }
            }
            listener.onDownFail(downItem);
            return;
        }

        // On success with splitCheck the outcome may finish the item as a partial download;
        // otherwise onDownDone is sent.
        if (downItem.splitCheck) {
            if (updateSplitStatus(downItem, splitArr, splitIdx, false, listener)) {
                return;
            }
        }
        listener.onDownDone(downItem);
    }
}
