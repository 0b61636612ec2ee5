/*
 * Turns a DASH manifest into a list of downloadable video renditions, then expands one chosen
 * rendition into concrete segment URLs. parseDzenMpdList fetches and parses the manifest and
 * builds one M3u8Item per video representation that has init and media templates. It sorts the
 * items with DownParseList.SortM3u8 and gives them all one shared audio pair. parseDzenItem
 * rebuilds such an item from five text fields joined by "<,>". findDzenUrls probes the server
 * through checkDzenUrl to find the first and last existing segment numbers, using
 * searchDzenLastNumber to climb in steps and isDzenCancelled to stop early, and returns the init
 * URL followed by each media URL in order.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Holds only static helpers with no fields, so every call works only on what the caller passes in.
 */
public class DownParseDzen
{

    /**
     * Returns null when the URL cleans to empty, the fetch or parse fails, the first BaseURL is
     * missing or blank, nothing has a mimeType containing "video", or no representation qualifies.
     * Otherwise it returns a non-empty raw ArrayList of MainDownSvc.M3u8Item.
     */
    public static ArrayList parseDzenMpdList(String url)
    {
        url = MainUtil.cleanMarkupUrl(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Document doc = null;
        try {
            doc = Jsoup.connect(url).parser(Parser.xmlParser()).get();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc == null) {
            return null;
        }
        try {
            Elements eleBaseUrl = doc.getElementsByTag("BaseURL");
            if (eleBaseUrl == null || eleBaseUrl.size() == 0) {
                return null;
            }
            // Only the first BaseURL is read, and it becomes the link of every rendition.
            Element tagName = eleBaseUrl.get(0);
            if (tagName == null) {
                return null;
            }
            String baseUrl = tagName.text();
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            // This is a contains match, so a mimeType of "video/mp4" qualifies; the children of
            // each match are treated as representations.
            Elements videoSets = doc.select("[mimeType*='video']");
            if (videoSets == null || videoSets.size() == 0) {
                return null;
            }
            ArrayList<MainDownSvc.M3u8Item> itemList = new ArrayList<>();
            for (Element video : videoSets) {
                if (video == null) {
                    continue;
                }
                Elements videoReps = video.children();
                if (videoReps == null || videoReps.size() == 0) {
                    continue;
                }
                for (Element rep : videoReps) {
                    if (rep == null) {
                        continue;
                    }
                    Elements elements = rep.children();
                    if (elements == null || elements.size() == 0) {
                        continue;
                    }
                    // A representation is kept only if it has children and non-empty id, width and
                    // height attributes; a missing piece skips just that one.
                    String id = rep.attr("id");
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    String width = rep.attr("width");
                    if (TextUtils.isEmpty(width)) {
                        continue;
                    }
                    String height = rep.attr("height");
                    if (TextUtils.isEmpty(height)) {
                        continue;
                    }
                    String videoInit = null;
                    String videoMedia = null;
                    // Each child that has both templates overwrites the pair, so the last such
                    // child wins. $RepresentationID$ is replaced by the id, so id "v1" turns
                    // "init-$RepresentationID$.mp4" into "init-v1.mp4", while $Number$ stays for
                    // findDzenUrls.
                    for (Element representation : elements) {
                        if (representation == null) {
                            continue;
                        }
                        String filesInit = representation.attr("initialization");
                        if (TextUtils.isEmpty(filesInit)) {
                            continue;
                        }
                        String initUrl = filesInit.replace("$RepresentationID$", id);
                        if (TextUtils.isEmpty(initUrl)) {
                            continue;
                        }
                        String filesMedia = representation.attr("media");
                        if (TextUtils.isEmpty(filesMedia)) {
                            continue;
                        }
                        String mediaUrl = filesMedia.replace("$RepresentationID$", id);
                        if (TextUtils.isEmpty(mediaUrl)) {
                            continue;
                        }
                        videoInit = initUrl;
                        videoMedia = mediaUrl;
                    }
                    if (TextUtils.isEmpty(videoInit) || TextUtils.isEmpty(videoMedia)) {
                        continue;
                    }
                    // name keeps the raw attribute text and score multiplies the parsed sizes; for
                    // example, width "1280" and height "720" give name "1280x720" and score
                    // 921600.
                    int resWidth = MainUtil.parseIntOrDouble(width);
                    int resHeight = MainUtil.parseIntOrDouble(height);
                    MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
                    item.link = baseUrl;
                    item.info = videoInit;
                    item.data = videoMedia;
                    item.name = width + "x" + height;
                    item.score = resWidth * resHeight;
                    itemList.add(item);
                }
            }
            if (itemList.isEmpty()) {
                return null;
            }
            // Audio is attached only after sorting and is optional: if no audio is found, the
            // video list is still returned with audioInfo and audioData unset.
            MainUtil.sortList(itemList, new DownParseList.SortM3u8());
            Elements audioSets = doc.select("[mimeType*='audio']");
            if (audioSets == null || audioSets.size() == 0) {
                return itemList;
            }
            // There is one audio pair for the whole manifest, and each qualifying audio child
            // overwrites it, so the last one in document order is copied onto every video item.
            String audioInit = null;
            String audioMedia = null;
            for (Element audio : audioSets) {
                if (audio == null) {
                    continue;
                }
                Elements elements = audio.children();
                if (elements == null || elements.size() == 0) {
                    continue;
                }
                for (Element representations : elements) {
                    if (representations == null) {
                        continue;
                    }
                    Elements elements2 = representations.children();
                    if (elements2 == null || elements2.size() == 0) {
                        continue;
                    }
                    String id = representations.attr("id");
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    for (Element representation : elements2) {
                        if (representation == null) {
                            continue;
                        }
                        String filesInit = representation.attr("initialization");
                        if (TextUtils.isEmpty(filesInit)) {
                            continue;
                        }
                        String initUrl = filesInit.replace("$RepresentationID$", id);
                        if (TextUtils.isEmpty(initUrl)) {
                            continue;
                        }
                        String filesMedia = representation.attr("media");
                        if (TextUtils.isEmpty(filesMedia)) {
                            continue;
                        }
                        String mediaUrl = filesMedia.replace("$RepresentationID$", id);
                        if (TextUtils.isEmpty(mediaUrl)) {
                            continue;
                        }
                        audioInit = initUrl;
                        audioMedia = mediaUrl;
                    }
                }
            }
            if (TextUtils.isEmpty(audioInit) || TextUtils.isEmpty(audioMedia)) {
                return itemList;
            }
            for (MainDownSvc.M3u8Item item : itemList) {
                if (item == null) {
                    continue;
                }
                item.audioInfo = audioInit;
                item.audioData = audioMedia;
            }
            return itemList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds an item from stored text, which must split into exactly five parts in this order:
     * base URL, video init, video media, audio init and audio media. String.split drops trailing
     * empty strings, so an empty audio media field makes fewer than five parts and returns null.
     * name and score stay unset.
     */
    public static MainDownSvc.M3u8Item parseDzenItem(String url)
    {
        url = MainUtil.cleanMarkupUrl(MainDownSvc.getItemText(url));
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] arrangeUrls = url.split("<,>");
        if (arrangeUrls == null || arrangeUrls.length != 5) {
            return null;
        }
        String baseUrl = arrangeUrls[0];
        if (baseUrl == null) {
            return null;
        }
        String videoInit = arrangeUrls[1];
        if (videoInit == null) {
            return null;
        }
        String videoMedia = arrangeUrls[2];
        if (videoMedia == null) {
            return null;
        }
        String audioInit = arrangeUrls[3];
        String audioMedia = arrangeUrls[4];
        // The literal "isNull" in an audio slot stands for no audio and becomes null.
        if ("isNull".equals(audioInit)) {
            audioInit = null;
        }
        if ("isNull".equals(audioMedia)) {
            audioMedia = null;
        }
        MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
        item.link = baseUrl;
        item.info = videoInit;
        item.data = videoMedia;
        item.audioInfo = audioInit;
        item.audioData = audioMedia;
        return item;
    }

    /**
     * Requires item or listener, plus a non-empty baseUrl, videoInit and videoMedia. Every check
     * is a live request passed to MainUtil.isUrlSuccess with videoSub. It returns null on cancel
     * or when no segment answers.
     */
    public static ArrayList findDzenUrls(String baseUrl, String videoSub, String videoInit, String videoMedia, MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        if (item == null && listener == null) {
            return null;
        }
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(videoInit) || TextUtils.isEmpty(videoMedia))
            return null;
        // first available segment number among 0..9
        int number = -1;
        for (int i = 0; i < 10; i++) {
            if (isDzenCancelled(item, listener)) {
                break;
            }
            if (!checkDzenUrl(i, baseUrl, videoMedia, videoSub)) {
                continue;
            }
            number = i;
            break;
        }
        // If none of 0..9 exists, no stream can be built.
        if (number == -1) {
            return null;
        }
        // reuse the previously known segment count if it still matches
        int lastNumber = -1;
        if (item != null && item.segCount > 1) {
            // A segCount from an earlier run is trusted only if segment segCount-1 exists and
            // segCount does not. For example, segCount 120 probes 119 (present) and 120 (absent),
            // and the whole search below is skipped.
            int last = item.segCount - 1;
            if (!isDzenCancelled(item, listener) && checkDzenUrl(last, baseUrl, videoMedia, videoSub)) {
                if (!isDzenCancelled(item, listener) && !checkDzenUrl(last + 1, baseUrl, videoMedia, videoSub)) {
                    lastNumber = last;
                }
            }
        }
        if (lastNumber == -1) {
            // probe with decreasing steps to find the last available segment
            int base100 = -1;
            if (!isDzenCancelled(item, listener)) {
                // If 100 exists, the search climbs from there in steps of 50. Otherwise it tries
                // 50 and then 0 and keeps the first that exists.
                if (checkDzenUrl(100, baseUrl, videoMedia, videoSub)) {
                    base100 = 100;
                    base100 = searchDzenLastNumber(base100, 50, baseUrl, videoMedia, videoSub, item, listener);
                } else for (int i = 50; i > -1; i -= 50) {
                    if (isDzenCancelled(item, listener)) {
                        break;
                    }
                    if (checkDzenUrl(i, baseUrl, videoMedia, videoSub)) {
                        base100 = i;
                        break;
                    }
                }
            }
            // When the coarse probe finds nothing or was cancelled, refinement starts from the
            // first segment number found above.
            if (base100 == -1) {
                base100 = number;
            }
            // Each finer step starts where the previous one stopped. With segments 0..137 it goes:
            // 100 stays at 100 (150 fails), then step 20 gives 120, 10 gives 130, 5 gives 135, 2
            // gives 137, and 1 fails at 138, so the result is 137. After a cancel the value is -1,
            // and each later pass returns -1 again because it checks cancellation before probing.
            base100 = searchDzenLastNumber(base100, 20, baseUrl, videoMedia, videoSub, item, listener);
            base100 = searchDzenLastNumber(base100, 10, baseUrl, videoMedia, videoSub, item, listener);
            base100 = searchDzenLastNumber(base100, 5, baseUrl, videoMedia, videoSub, item, listener);
            base100 = searchDzenLastNumber(base100, 2, baseUrl, videoMedia, videoSub, item, listener);
            lastNumber = searchDzenLastNumber(base100, 1, baseUrl, videoMedia, videoSub, item, listener);
        }
        if (lastNumber == -1) {
            return null;
        }
        ArrayList<String> urlList = new ArrayList<>();
        // The init URL always comes first, followed by the inclusive range number..lastNumber with
        // $Number$ replaced. A cancel while building drops the whole list.
        urlList.add(baseUrl + videoInit);
        for (int i = number; i < lastNumber + 1; i++) {
            if (isDzenCancelled(item, listener)) {
                return null;
            }
            String url = new StringBuilder(baseUrl).append(videoMedia.replace("$Number$", Integer.toString(i))).toString();
            urlList.add(url);
        }
        return urlList;
    }

    /**
     * Climbs from number by increase while the next probe exists and returns the last value that
     * passed. It returns number unchanged if the very first probe fails or next would reach
     * 100000, and -1 if cancellation is seen before a probe.
     */
    public static int searchDzenLastNumber(int number, int increase, String baseUrl, String videoMedia, String videoSub, MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        for (; ; ) {
            int next = number + increase;
            if (next >= 100000) {
                return number;
            }
            if (isDzenCancelled(item, listener)) {
                return -1;
            }
            if (!checkDzenUrl(next, baseUrl, videoMedia, videoSub)) {
                return number;
            }
            number = next;
        }
    }

    /**
     * When item is non-null, only its state equal to 6 counts and the listener is ignored. When
     * both are null, the result is false.
     */
    public static boolean isDzenCancelled(MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener) {
        if (item != null) {
            return item.state == 6;
        }
        return listener != null && listener.isCancelled();
    }

    /**
     * Builds the URL by substituting $Number$ into the media template and appending it to baseUrl.
     * The existence test itself is left to MainUtil.isUrlSuccess with videoSub.
     */
    public static boolean checkDzenUrl(int number, String baseUrl, String videoMedia, String videoSub) {
        String checkUrl = new StringBuilder(baseUrl).append(videoMedia.replace("$Number$", Integer.toString(number))).toString();
        return MainUtil.isUrlSuccess(checkUrl, videoSub);
    }
}
