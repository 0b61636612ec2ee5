/*
 * Downloads a filter list from a URL into a temp file and stores it with MainUtil.saveFilter,
 * under a path derived from the source name or else the URL. For the List-KR filter, it reads the
 * file while dropping lines inside !#if blocks that do not mention android. It then writes the
 * non-include lines to a "kr1" file, downloads each !#include target into a "kr2" file through the
 * shared partialOutput stream, and saves the merged result, falling back to the include-only file
 * or the raw download. Every read loop polls the LoopCancelListener, and a cancelled run counts as
 * a failure.
 */
package com.mycompany.app.main;

import util.StringUtil;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MainFilterDown {
    public MainUtil.LoopCancelListener listener;
    /**
     * Opened on the first include whose connection succeeds, then reused so every later include
     * appends to the same file; makeSslFile closes and clears it after its loop.
     */
    public FileOutputStream partialOutput;

    public MainFilterDown(MainUtil.LoopCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener a download can never be cancelled.
     */
    public final boolean isCancelled() {
        if (listener == null) {
            return false;
        }
        return listener.isCancelled();
    }

    /**
     * Returns true only when the download finished without cancellation and saveFilter succeeded;
     * the temp file is deleted on every path after it is obtained.
     */
    public final boolean downloadFilter(Context context, String srcUrl, String srcName) {
        if (context == null) {
            return false;
        }
        HttpURLConnection urlConn = MainUtil.getUrlConnection(context, srcUrl);
        if (urlConn == null) {
            return false;
        }
        String filePath = MainUtil.getTempPath(context);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // 다운로드 (임시 파일 삭제 후 저장)
        boolean isSuccess = false;
        InputStream inputStream = null;
        OutputStream outputFile = null;
        try {
            MainUtil.deleteFile(context, filePath);
            urlConn.setDoInput(true);
            urlConn.connect();
            inputStream = urlConn.getInputStream();
            outputFile = new FileOutputStream(filePath);
            byte[] data = new byte[1024];
            int size;
            while (true) {
                // Checking before and after each read means a chunk read after cancellation is
                // dropped rather than written.
                if (isCancelled()) {
                    break;
                }
                size = inputStream.read(data, 0, 1024);
                if (size == -1) {
                    break;
                }
                if (isCancelled()) {
                    break;
                }
                outputFile.write(data, 0, size);
            }
            // A cancelled download does not count as success, so its partial file is discarded.
            isSuccess = !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Streams are closed and the connection dropped whether or not the loop succeeded, before
        // the result is acted on.
        urlConn.disconnect();
        if (!isSuccess) {
            MainUtil.deleteFile(context, filePath);
            return false;
        }

        String desFilter;
        // A non-empty srcName takes priority over the URL, so the List-KR check below matches only
        // when srcName is empty and srcUrl is that URL.
        if (TextUtils.isEmpty(srcName)) {
            desFilter = srcUrl;
        } else {
            desFilter = srcName;
        }
        String filterTitle = MainUtil.getFilterPath(context, desFilter);
        if ("https://github.com/List-KR/List-KR/raw/master/filter.txt".equals(desFilter)) {
            // List-KR의 경우 include 리스트 분리
            ArrayList<String> list = getSslList(filePath);
            // getSslList returns null when no include line was kept, so a List-KR file without
            // includes is saved as downloaded.
            if (list == null || list.isEmpty()) {
                isSuccess = MainUtil.saveFilter(context, filePath, filterTitle);
                MainUtil.deleteFile(context, filePath);
                return isSuccess;
            }

            // kr1 기본 필터리스트, kr2 include 필터리스트
            String mainPath = StringUtil.concat(filePath, "kr1");
            String partPath = filePath + "kr2";
            // Leftover kr1 and kr2 files are deleted first so earlier output does not mix into
            // this run.
            MainUtil.deleteFile(context, mainPath);
            MainUtil.deleteFile(context, partPath);
            boolean isMainData = makeFile(list, mainPath);
            boolean isPartData = makeSslFile(context, list, partPath);
            if (isPartData) {
                // 기본 리스트에 include 리스트를 합치지 못하면 include 리스트만 사용
                if (isMainData && MainUtil.appendFile(mainPath, partPath)) {
                    isSuccess = MainUtil.saveFilter(context, mainPath, filterTitle);
                } else {
                    isSuccess = MainUtil.saveFilter(context, partPath, filterTitle);
                }
            } else {
                // When no include could be downloaded, the raw file is saved with its include
                // lines and !#if blocks still in it.
                isSuccess = MainUtil.saveFilter(context, filePath, filterTitle);
            }
            MainUtil.deleteFile(context, mainPath);
            MainUtil.deleteFile(context, partPath);
        } else {
            isSuccess = MainUtil.saveFilter(context, filePath, filterTitle);
        }
        MainUtil.deleteFile(context, filePath);
        return isSuccess;
    }

    /**
     * Writes each non-empty, non-include line followed by "\n". Returns true once any line is
     * written, even if cancellation or an exception stops it later.
     */
    private boolean makeFile(ArrayList<String> list, String path) {
        if (list.isEmpty()) {
            return false;
        }

        boolean isData = false;
        OutputStream outputFile = null;
        BufferedWriter outputText = null;
        try {
            outputFile = new FileOutputStream(path);
            outputText = new BufferedWriter(
                    new OutputStreamWriter(outputFile, StandardCharsets.UTF_8));
            for (String line : list) {
                if (isCancelled()) {
                    break;
                }
                if (TextUtils.isEmpty(line) || line.startsWith("!#include ")) {
                    continue;
                }
                outputText.write(line);
                outputText.write("\n");
                isData = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outputText != null) {
            try {
                outputText.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isData;
    }

    /**
     * Tries every include line even after earlier ones fail. Returns true when at least one
     * include downloaded and the run is still not cancelled after the shared stream is closed.
     */
    private boolean makeSslFile(Context context, ArrayList<String> list, String path) {
        if (list.isEmpty()) {
            return false;
        }

        boolean isSuccess = false;
        for (String line : list) {
            if (TextUtils.isEmpty(line) || !line.startsWith("!#include ")) {
                continue;
            }
            if (downSslFile(context, line, path)) {
                isSuccess = true;
            }
        }
        if (partialOutput != null) {
            try {
                partialOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            partialOutput = null;
        }
        return isSuccess && !isCancelled();
    }

    private boolean downSslFile(Context context, String line, String path) {
        // Drops the 10-character "!#include " prefix that makeSslFile has already confirmed.
        String srcName = line.substring(10);
        if (TextUtils.isEmpty(srcName)) {
            return false;
        }
        srcName = srcName.trim();
        if (TextUtils.isEmpty(srcName)) {
            return false;
        }
        // Include names are resolved against the List-KR master branch on
        // raw.githubusercontent.com.
        String srcUrl = "https://raw.githubusercontent.com/List-KR/List-KR/master/" + srcName;
        HttpURLConnection urlConn = MainUtil.getUrlConnection(context, srcUrl);
        if (urlConn == null) {
            return false;
        }

        // 다운로드
        boolean isSuccess = false;
        InputStream inputStream = null;
        try {
            urlConn.setDoInput(true);
            urlConn.connect();
            inputStream = urlConn.getInputStream();
            // The shared stream is created only after connect and getInputStream succeed, so an
            // include that fails to connect leaves it null for the next one.
            if (partialOutput == null) {
                partialOutput = new FileOutputStream(path);
            }
            byte[] data = new byte[1024];
            int size;
            while (true) {
                if (isCancelled()) {
                    break;
                }
                size = inputStream.read(data, 0, 1024);
                if (size == -1) {
                    break;
                }
                if (isCancelled()) {
                    break;
                }
                partialOutput.write(data, 0, size);
            }
            isSuccess = !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        urlConn.disconnect();
        return isSuccess;
    }

    /**
     * Returns the trimmed, non-empty lines outside skipped blocks, including the include lines,
     * but only when at least one include line was kept; otherwise it returns null. A "!#if" line
     * whose text lacks "android" skips everything up to the next "!#endif". The directive lines
     * themselves are never kept.
     */
    private ArrayList<String> getSslList(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        boolean isData = false;
        boolean isSkip = false;
        ArrayList<String> list = null;
        try {
            inputStream = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (isCancelled()) {
                    break;
                }
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.startsWith("!#if")) {
                    isSkip = !line.contains("android");
                    continue;
                } else if (line.startsWith("!#endif")) {
                    isSkip = false;
                    continue;
                } else if (isSkip) {
                    continue;
                }
                // Include lines stay in the list so makeSslFile can find them; makeFile leaves
                // them out of kr1.
                if (line.startsWith("!#include ")) {
                    isData = true;
                }

                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a cancellation partway through, the lines read so far are still returned if they
        // held an include.
        if (isData) {
            return list;
        }
        return null;
    }
}
