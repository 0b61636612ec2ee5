/*
 * Finds the byte size of a download link and blocks the calling thread while doing so. getSize
 * classifies the link with MainDownSvc.getDownType. Type 0 opens one connection and reads its
 * content length, while types 12 and 13 return 0 without any network access. The remaining types
 * are expanded by parser classes into lists of links, whose lengths are summed and then
 * extrapolated after five measurements. The active flag and the connection field are shared with
 * cancel(), which may be called from another thread to stop the loops and disconnect whatever
 * connection is open.
 */
package com.mycompany.app.main;

import android.os.Build;
import android.text.TextUtils;

import com.mycompany.app.down.DownParseDzen;
import com.mycompany.app.down.DownParseKakao;
import com.mycompany.app.down.DownParseM3u8;
import com.mycompany.app.down.DownParseReddit;
import com.mycompany.app.down.DownParseTsfile;
import com.mycompany.app.down.DownParseVimeo;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 다운로드 파일 크기를 구하는 클래스.
 */
public class MainDownSize {

    // State
    public boolean active;
    /**
     * Holds the connection currently open, and is set to null after each disconnect; cancel()
     * reads this field from another thread.
     */
    public HttpURLConnection connection;

    /**
     * Synchronous file size calculation.
     * For stream types, requests the listed links and adds up their sizes.
     */
    public final long getSize(String link, String userAgent) {
        // An empty link returns 0 before active is touched.
        if (TextUtils.isEmpty(link)) {
            return 0;
        }
        // Set on every call, so an earlier cancel does not carry over; a cancel during this call
        // stops the loops and parser callbacks below.
        active = true;
        MainDownSvc.DownItem item = new MainDownSvc.DownItem();
        item.downUrl = link;
        item.userAgent = userAgent;
        item.downType = MainDownSvc.getDownType(link);
        if (item.downType == 0) {
            if (!TextUtils.isEmpty(item.downUrl) && active) {
                connection = MainUtil.getConnection(0, 0, item.downUrl, item.userAgent, false);
                if (connection != null) {
                    try {
                        connection.setDoInput(true);
                        connection.connect();
                        String contentType = MainUtil.getContentType(connection);
                        // A text/html response is treated as having no size, and fileSize stays 0.
                        boolean isHtmlType = (!TextUtils.isEmpty(contentType)
                                && contentType.startsWith("text/html"));
                        if (!isHtmlType) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Returns the header value as read, which is -1 when the server
                                // sends no length; getContentLengthLong needs API 24, so older
                                // versions use the int form.
                                item.fileSize = connection.getContentLengthLong();
                            } else {
                                item.fileSize = connection.getContentLength();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The field is copied to a local because cancel() may set it to null from
                    // another thread.
                    HttpURLConnection conn = connection;
                    if (conn != null) {
                        conn.disconnect();
                        connection = null;
                    }
                }
                return item.fileSize;
            }
            return 0;
        } else if (item.downType == 13) {
            return 0;
        } else if (item.downType == 12) {
            return 0;
        }
        // Parse the list of links for the stream types
        if (TextUtils.isEmpty(item.downUrl)) {
            return 0;
        }
        List<String> itemList = null;
        // Each branch turns the link into a list of links to measure. A type with no branch leaves
        // the list null and returns 0.
        if (item.downType == 1) {
            String sourcePath = MainUtil.getSourcePath(item.downUrl);
            String cookie = DownParseM3u8.getQuery(sourcePath);
            DownParseM3u8 m3u8 = new DownParseM3u8();
            itemList = m3u8.fetchPlaylistWithFallback(sourcePath, item.userAgent, cookie);
            if (m3u8.usedFallback) {
                // When the playlist fetch fell back, the user agent is cleared so the link
                // requests below go out with a null user agent.
                item.userAgent = null;
            }
        } else if (item.downType == 2) {
            MainDownSvc.M3u8Item sizeItem = DownParseM3u8.parseM3u8Item(item.downUrl);
            if (sizeItem != null) {
                String cookie = DownParseM3u8.getQuery(sizeItem.link);
                DownParseM3u8 m3u8 = new DownParseM3u8();
                itemList = m3u8.resolvePlaylist(sizeItem.link, item.userAgent, cookie,
                        sizeItem.data, null);
                if (m3u8.usedFallback) {
                    item.userAgent = null;
                }
            }
        } else if (item.downType == 4) {
            MainDownSvc.M3u8Item sizeItem = DownParseReddit.parseRedditItem(item.downUrl);
            if (sizeItem != null) {
                itemList = DownParseReddit.wrapAsList(sizeItem.data);
            }
        } else if (item.downType == 6) {
            MainDownSvc.M3u8Item sizeItem = DownParseKakao.parseKakaoItem(item.downUrl);
            if (sizeItem != null) {
                itemList = DownParseKakao.findKakaoUrls(sizeItem.link, item.userAgent, sizeItem.info,
                        sizeItem.data, null, new MainUtil.LoopCancelListener() {
                            @Override
                            public boolean isCancelled() {
                                // Lets cancel() stop the parser's loop by clearing active.
                                return !active;
                            }
                        });
            }
        } else if (item.downType == 8) {
            MainDownSvc.M3u8Item sizeItem = DownParseDzen.parseDzenItem(item.downUrl);
            if (sizeItem != null) {
                itemList = DownParseDzen.findDzenUrls(sizeItem.link, item.userAgent, sizeItem.info,
                        sizeItem.data, null, new MainUtil.LoopCancelListener() {
                            @Override
                            public boolean isCancelled() {
                                return !active;
                            }
                        });
            }
        } else if (item.downType == 10) {
            MainDownSvc.M3u8Item sizeItem = DownParseVimeo.parseVimeoItem(item.downUrl);
            if (sizeItem != null) {
                itemList = DownParseVimeo.findVimeoUrls(sizeItem.link, sizeItem.data, false);
            }
        } else if (item.downType == 11) {
            itemList = DownParseTsfile.listTsSegments(item.downUrl, item.userAgent, null,
                    new MainUtil.LoopCancelListener() {
                        @Override
                        public boolean isCancelled() {
                            return !active;
                        }
                    });
        }
        // An empty or null list returns 0, as does a cancel that came in while the list was being
        // parsed.
        if (itemList == null || itemList.isEmpty()) {
            return 0;
        }
        if (!active) {
            return 0;
        }
        int listSize = itemList.size();
        int calcCount = 0;
        // For type 10 with more than one link, index 0 is not measured, but listSize still counts
        // it in the extrapolation below.
        int startIndex = (item.downType == 10 && listSize > 1) ? 1 : 0;
        for (int i = startIndex; i < listSize; i++) {
            HttpURLConnection prev = connection;
            if (prev != null) {
                prev.disconnect();
                connection = null;
            }
            if (!active) {
                break;
            }
            String link2 = itemList.get(i);
            connection = MainUtil.getConnection(0, 0, link2, item.userAgent, false);
            // A link whose connection cannot be opened ends the loop, and the sum so far is
            // returned.
            if (connection == null) {
                break;
            }
            try {
                connection.setDoInput(true);
                connection.connect();
                String contentType = MainUtil.getContentType(connection);
                boolean isHtmlType = (!TextUtils.isEmpty(contentType)
                        && contentType.startsWith("text/html"));
                if (!isHtmlType) {
                    long calcSize;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        calcSize = connection.getContentLengthLong();
                    } else {
                        calcSize = connection.getContentLength();
                    }
                    // An unknown (-1) or zero length adds nothing, but the link still counts
                    // toward calcCount.
                    if (calcSize > 0) {
                        item.fileSize += calcSize;
                    }
                }
                calcCount++;
                // Estimate the total from the first few links
                if (calcCount > 4 && listSize > calcCount) {
                    item.fileSize = (long) ((item.fileSize * listSize / (float) calcCount));
                    // This break skips the disconnect inside the loop, so the cleanup after the
                    // loop closes that connection.
                    break;
                }
            } catch (Exception e) {
                // A link that throws is skipped and not counted, so a failure does not skew the
                // average.
                e.printStackTrace();
            }
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
                connection = null;
            }
        }
        // Closes a connection left open when the loop exits from inside the try.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
            connection = null;
        }
        return item.fileSize;
    }

    public final void cancel() {
        // Cancels the current connection
        active = false;
        if (connection == null) {
            return;
        }
        // The disconnect runs on a new thread, so cancel returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                // The field is read again because getSize may have disconnected it and set it to
                // null after the check above.
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                    connection = null;
                }
            }
        }.start();
    }
}
