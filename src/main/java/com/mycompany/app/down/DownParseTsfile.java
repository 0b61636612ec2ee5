/*
 * Guesses the full list of numbered .ts segment urls from one segment url by probing the server.
 * listTsSegments picks a digit run in the file name. buildSequence finds the lowest and highest
 * indexes that respond, using findLastIndex to climb in shrinking steps. formatSegmentName builds
 * each candidate with the original zero padding. Each probing loop checks isCancelled, so a
 * stopped item or a cancelled listener ends the search.
 */
package com.mycompany.app.down;

import util.StringUtil;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.Locale;

public class DownParseTsfile
{
    /**
     * Needs an item or a listener for cancel checks, otherwise returns null. It first tries the
     * last digit run before ".ts", and returns the result if it has more than one url. A file name
     * with no digits there gives null. For urls with the "-v1-a1" marker in the name, or a host
     * ending in the fixed suffix below, it skips that step. In either case it then tries the first
     * digit run of the file name. Example: .../seg_2_00015.ts tries 00015 first, then 2.
     */
    public static ArrayList listTsSegments(String url, String referer,
                                           MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        if (item == null && listener == null) {
            return null;
        }
        url = MainUtil.decodeText(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean isAdoreTv, eNumFind, hasB;
        int sLen, sPos, ePos, psPos, apsPos,
                isStart, isEnd, numStart, numEnd;
        String cStr;
        char cLo;
        ArrayList list = null;
        sLen = url.length();
        // ".ts" must appear after position 0. The file name starts after the last "/" before it.
        sPos = url.lastIndexOf(".ts");
        if (sPos <= 0 || sPos >= sLen) {
            return null;
        }
        psPos = sPos - 1;
        psPos = url.lastIndexOf("/", psPos);
        if (psPos <= 0) {
            return null;
        }
        isAdoreTv = false;
        apsPos = url.lastIndexOf("-v1-a1", sPos - 1);
        if (apsPos > psPos && apsPos < sPos) {
            isAdoreTv = true;
        } else {
            isAdoreTv = false;
            cStr = MainUtil.getDomain(url, false);
            if (!TextUtils.isEmpty(cStr)) {
                isAdoreTv = cStr.endsWith("cdn.qooqlevideo.com");
            }
        }
        eNumFind = false;
        isStart = -1;
        isEnd = -1;
        ePos = sPos - 1;
        if (!isAdoreTv) {
            // last run of digits before ".ts"
            while (true) {
                if (ePos == psPos) {
                    break;
                } else {
                    cLo = url.charAt(ePos);
                    if (cLo >= '0' && cLo <= '9') {
                        eNumFind = true;
                        isStart = ePos;
                        // Scanning backward, the first digit fixes isEnd, and isStart moves left
                        // with each further digit.
                        if (isEnd == -1) {
                            isEnd = ePos + 1;
                        }
                    } else if (eNumFind) {
                        break;
                    }
                    --ePos;
                }
            }
            if (isStart != -1 && isEnd != -1) {
                list = buildSequence(url, referer, isStart, isEnd, item, listener);
                if (list != null && list.size() > 1) {
                    return list;
                }
            } else {
                return null;
            }
        }
        // first run of digits in the file name
        hasB = false;
        numStart = -1;
        numEnd = -1;
        ePos = psPos + 1;
        while (ePos != sPos) {
            cLo = url.charAt(ePos);
            if (cLo >= '0' && cLo <= '9') {
                hasB = true;
                if (numStart == -1) {
                    numStart = ePos;
                }
                numEnd = ePos + 1;
            } else if (hasB) {
                break;
            }
            ++ePos;
        }
        // Skipped when this run starts or ends where the first try's run did, so the same number
        // is not probed twice. list then keeps the first try's result.
        if (numStart != -1 && numEnd != -1 && isStart != numStart && isEnd != numEnd) {
            list = buildSequence(url, referer, numStart, numEnd, item, listener);
        }
        return list;
    }

    /**
     * Steps up from lastInt by increment while each candidate responds, and returns the last index
     * that did, or lastInt if the first step fails. Stops before 100000 and returns -1 on cancel.
     * Example: from 800 by 100, with 900 and 1000 responding and 1100 not, it gives 1000.
     */
    public static int findLastIndex(int lastInt, int increment, String str,
                                    String numFormat, String extName, String referer,
                                    MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        String tmpPath;
        int num = lastInt;
        while (true) {
            num += increment;
            if (num >= 100000) {
                break;
            }
            if (isCancelled(item, listener)) {
                return -1;
            }
            tmpPath = formatSegmentName(num, str, numFormat, extName);
            if (!MainUtil.isUrlAvailable(tmpPath, referer)) {
                break;
            }
            lastInt = num;
        }
        return lastInt;
    }

    /**
     * Lists prefix + number + rest for every index from the lowest responding one in 0 to 9 up to
     * the highest responding one. Returns null on cancel, an empty prefix or rest, or digits that
     * do not parse.
     */
    public static ArrayList buildSequence(String fileUrl,
                                          String referer, int sIdx, int eIdx,
                                          MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        if (item == null && listener == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }

        int fixLen;
        int checkLen;
        int minInt;
        int midInt;
        int maxInt;

        String str;
        str = fileUrl.substring(0, sIdx);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String extName;
        extName = fileUrl.substring(eIdx);
        if (TextUtils.isEmpty(extName)) {
            return null;
        }
        String numStr;
        numStr = fileUrl.substring(sIdx, eIdx);
        checkLen = MainUtil.parseNumber(numStr);
        if (checkLen == -1) {
            return null;
        }
        String numFormat;
        fixLen = numStr.length();
        // A leading zero keeps the width: "00015" gives "%05d", so 3 formats as "00003", while
        // "15" gives "%d".
        if (fixLen > 1 && numStr.charAt(0) == '0') {
            numFormat = StringUtil.concat("%0", fixLen, "d");
        } else {
            numFormat = "%d";
        }
        int orgInt;
        orgInt = 0;
        minInt = -1;
        // The lowest index is the first of 0 to 9 that responds. If none does, the result is null.
        while (true) {
            if (orgInt >= 10) {
                break;
            }
            if (isCancelled(item, listener)) {
                break;
            }
            fileUrl = DownParseTsfile.formatSegmentName(orgInt, str, numFormat, extName);
            if (MainUtil.isUrlAvailable(fileUrl, referer)) {
                minInt = orgInt;
                break;
            }
            ++orgInt;
        }
        if (minInt == -1) {
            return null;
        }
        // Probes 800 first. If it responds, climb by 100 from there. If not, step down by 100 to
        // the first hundred that responds (700, 600, … 0).
        orgInt = 800;
        midInt = -1;
        if (!isCancelled(item, listener)) {
            fileUrl = DownParseTsfile.formatSegmentName(orgInt, str, numFormat, extName);
            if (MainUtil.isUrlAvailable(fileUrl, referer)) {
                midInt = DownParseTsfile.findLastIndex(orgInt, 100, str, numFormat, extName, referer, item, listener);
            } else {
                while (true) {
                    orgInt -= 100;
                    if (orgInt <= -1) {
                        break;
                    }
                    if (isCancelled(item, listener)) {
                        break;
                    }
                    fileUrl = DownParseTsfile.formatSegmentName(orgInt, str, numFormat, extName);
                    if (MainUtil.isUrlAvailable(fileUrl, referer)) {
                        midInt = orgInt;
                        break;
                    }
                }
            }
        }
        // A mid index of 99900 or more gives null.
        if (midInt >= 99900) {
            return null;
        }
        if (midInt == -1) {
            midInt = minInt;
        }
        // Refines upward with steps of 50, 20, 10, 5, 2 and 1, each starting from the last index
        // the bigger step found. Example: from 300, with indexes up to 347 responding, the results
        // are 300, 340, 340, 345, 347 and 347.
        midInt = DownParseTsfile.findLastIndex(midInt, 50, str, numFormat, extName, referer, item, listener);
        midInt = DownParseTsfile.findLastIndex(midInt, 20, str, numFormat, extName, referer, item, listener);
        midInt = DownParseTsfile.findLastIndex(midInt, 10, str, numFormat, extName, referer, item, listener);
        midInt = DownParseTsfile.findLastIndex(midInt, 5, str, numFormat, extName, referer, item, listener);
        midInt = DownParseTsfile.findLastIndex(midInt, 2, str, numFormat, extName, referer, item, listener);
        maxInt = DownParseTsfile.findLastIndex(midInt, 1, str, numFormat, extName, referer, item, listener);

        ArrayList list = new ArrayList();
        // Every index from min to max inclusive is listed without further probing. A cancel drops
        // the whole list.
        while (minInt < maxInt + 1) {
            if (isCancelled(item, listener)) {
                return null;
            }
            fileUrl = DownParseTsfile.formatSegmentName(minInt, str, numFormat, extName);
            list.add(fileUrl);
            minInt += 1;
        }
        return list;
    }

    /**
     * Example: index 7, "%03d", prefix ".../seg" and suffix ".ts" give ".../seg007.ts". Locale.US
     * keeps the digits ASCII.
     */
    public static String formatSegmentName(int index, String prefix, String numFormat, String suffix)
    {
        return StringUtil.newBuilder(prefix).append(String.format(Locale.US, numFormat, index)).append(suffix).toString();
    }

    /**
     * When an item is given, only its state of 6 counts, and the listener is not consulted.
     */
    public static boolean isCancelled(MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        if (item != null) {
            return item.state == 6;
        }
        return listener != null && listener.isCancelled();
    }
}
