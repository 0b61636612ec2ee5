/*
 * Handles DASH manifests in the same two stages as DownParseDzen, but with different template and
 * URL rules. parseKakaoMpdList rejects any manifest that carries ContentProtection, selects
 * elements whose contentType is exactly video or audio, and turns each media template into a
 * String.format pattern by stripping "$Number" and every "$". parseKakaoItem restores an item from
 * five "<,>"-separated fields. findKakaoUrls splits the manifest URL into its directory and query,
 * probes segment numbers through checkKakaoUrl and searchKakaoLastNumber, and assembles every URL
 * with buildKakaoUrl. isKakaoCancelled is checked before each probe, so a cancelled download stops
 * after at most one more request.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Holds only static helpers with no fields, so every call works only on what the caller passes in.
 */
public class DownParseKakao
{

    /**
     * Returns null when the URL cleans to empty, the fetch or parse fails, any ContentProtection
     * element exists, no element has contentType=video, or no representation qualifies. Otherwise
     * it returns a non-empty raw ArrayList of MainDownSvc.M3u8Item with link left unset.
     */
    public static ArrayList parseKakaoMpdList(String url)
    {
        url = MainUtil.cleanMarkupUrl(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Document doc = null;
        try {
            doc = Jsoup.connect(url)
                    .parser(Parser.xmlParser())
                    .get();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc == null) {
            return null;
        }
        try {
            Elements eleDrm = doc.getElementsByTag("ContentProtection");
            if (eleDrm != null
                    && eleDrm.size() > 0) {
                return null;
            }
            // This is an exact attribute match, unlike the contains match used for Dzen, so
            // "video" qualifies but "video/mp4" does not.
            Elements videoSets = doc.select("[contentType=video]");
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
                    // No id is needed here because templates are not filled per representation;
                    // only children, width and height are required.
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
                    // Each child with both templates overwrites the pair, so the last such child
                    // wins. The init template is kept as written.
                    for (Element segment : elements) {
                        if (segment == null) {
                            continue;
                        }
                        String filesInit = segment.attr("initialization");
                        if (TextUtils.isEmpty(filesInit)) {
                            continue;
                        }
                        String filesMedia = segment.attr("media");
                        if (TextUtils.isEmpty(filesMedia)) {
                            continue;
                        }
                        // Removing "$Number" and then every "$" leaves a format pattern:
                        // "seg-$Number%05d$.m4s" becomes "seg-%05d.m4s", which buildKakaoUrl later
                        // fills with String.format.
                        String mediaUrl = filesMedia.replace("$Number", "");
                        mediaUrl = mediaUrl.replace("$", "");
                        if (TextUtils.isEmpty(mediaUrl)) {
                            continue;
                        }
                        videoInit = filesInit;
                        videoMedia = mediaUrl;
                    }
                    if (TextUtils.isEmpty(videoInit) || TextUtils.isEmpty(videoMedia)) {
                        continue;
                    }
                    // For example, width "1920" and height "1080" give name "1920x1080" and score
                    // 2073600.
                    int resWidth = MainUtil.parseIntOrDouble(width);
                    int resHeight = MainUtil.parseIntOrDouble(height);
                    MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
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
            // Audio is attached only after sorting and is optional. Without it the sorted video
            // list is returned unchanged.
            MainUtil.sortList(itemList, new DownParseList.SortM3u8());
            Elements audioSets = doc.select("[contentType=audio]");
            if (audioSets == null || audioSets.size() == 0) {
                return itemList;
            }
            // There is one audio pair for the whole manifest, overwritten by each qualifying
            // child, so the last one in document order goes onto every video item.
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
                for (Element representation : elements) {
                    if (representation == null) {
                        continue;
                    }
                    Elements elements2 = representation.children();
                    if (elements2 == null || elements2.size() == 0) {
                        continue;
                    }
                    for (Element segment : elements2) {
                        if (segment == null) {
                            continue;
                        }
                        String filesInit = segment.attr("initialization");
                        if (TextUtils.isEmpty(filesInit)) {
                            continue;
                        }
                        String filesMedia = segment.attr("media");
                        if (TextUtils.isEmpty(filesMedia)) {
                            continue;
                        }
                        String mediaUrl = filesMedia.replace("$Number", "");
                        mediaUrl = mediaUrl.replace("$", "");
                        if (TextUtils.isEmpty(mediaUrl)) {
                            continue;
                        }
                        audioInit = filesInit;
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
     * Expects exactly five "<,>"-separated fields: base URL, video init, video media, audio init
     * and audio media. Because split drops trailing empty strings, an empty last field returns
     * null. "isNull" in an audio slot means no audio.
     */
    public static MainDownSvc.M3u8Item parseKakaoItem(String url)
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
     * Here baseUrl is the manifest URL itself, and segment URLs are resolved against its
     * directory. Requires item or listener plus non-empty templates, and returns null on cancel,
     * on a URL without ".mpd" after its first character, or when no segment answers.
     */
    public static ArrayList findKakaoUrls(String baseUrl, String videoSub, String videoInit, String videoMedia, MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        if (item == null && listener == null) {
            return null;
        }
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(videoInit) || TextUtils.isEmpty(videoMedia))
            return null;
        String mpdUrl = baseUrl;
        int mpdPosition = mpdUrl.indexOf(".mpd");
        if (mpdPosition <= 0) {
            return null;
        }
        // The directory ends at the last "/" before ".mpd", so "x/a/b/v.mpd?t=1" gives "x/a/b/" as
        // the new baseUrl.
        int basePosition = mpdUrl.lastIndexOf("/", mpdPosition - 1);
        if (basePosition == -1) {
            return null;
        }
        String baseSub = null;
        baseUrl = mpdUrl.substring(0, basePosition + 1);
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // query string that follows the manifest name
        mpdPosition += 4;
        // The search moves backward from just past ".mpd", so in "x/a/b/v.mpd?t=1" it finds the
        // "?" there, and "?t=1" is appended to every built URL.
        if (mpdPosition < mpdUrl.length()) {
            int subPosition = mpdUrl.lastIndexOf("?", mpdPosition);
            if (subPosition != -1) {
                baseSub = mpdUrl.substring(subPosition);
            }
        }
        // first available segment number among 0..9
        int number = -1;
        for (int i = 0; i < 10; i++) {
            if (isKakaoCancelled(item, listener)) {
                break;
            }
            if (!checkKakaoUrl(i, baseUrl, videoMedia, baseSub, videoSub)) {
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
            // A stored segCount is reused only when segCount-1 exists and segCount does not, which
            // saves the stepped search.
            int last = item.segCount - 1;
            if (!isKakaoCancelled(item, listener) && checkKakaoUrl(last, baseUrl, videoMedia, baseSub, videoSub)) {
                if (!isKakaoCancelled(item, listener) && !checkKakaoUrl(last + 1, baseUrl, videoMedia, baseSub, videoSub)) {
                    lastNumber = last;
                }
            }
        }
        if (lastNumber == -1) {
            // probe with decreasing steps to find the last available segment
            int base100 = -1;
            if (!isKakaoCancelled(item, listener)) {
                // If 100 exists, the search climbs from there by 50. Otherwise it tries 50 and
                // then 0 and keeps the first hit.
                if (checkKakaoUrl(100, baseUrl, videoMedia, baseSub, videoSub)) {
                    base100 = 100;
                    base100 = searchKakaoLastNumber(base100, 50, baseUrl, videoMedia, baseSub, videoSub, item, listener);
                } else for (int i = 50; i > -1; i -= 50) {
                    if (isKakaoCancelled(item, listener)) {
                        break;
                    }
                    if (checkKakaoUrl(i, baseUrl, videoMedia, baseSub, videoSub)) {
                        base100 = i;
                        break;
                    }
                }
            }
            // With no coarse hit, or after a cancel there, refinement starts from the first
            // segment number.
            if (base100 == -1) {
                base100 = number;
            }
            // Each pass narrows from the last hit. With segments 0..42: step 20 from 0 gives 40,
            // 10 keeps 40, 5 keeps 40, 2 gives 42, and 1 fails at 43, so the result is 42. A
            // cancel turns the value into -1, and the later passes keep it.
            base100 = searchKakaoLastNumber(base100, 20, baseUrl, videoMedia, baseSub, videoSub, item, listener);
            base100 = searchKakaoLastNumber(base100, 10, baseUrl, videoMedia, baseSub, videoSub, item, listener);
            base100 = searchKakaoLastNumber(base100, 5, baseUrl, videoMedia, baseSub, videoSub, item, listener);
            base100 = searchKakaoLastNumber(base100, 2, baseUrl, videoMedia, baseSub, videoSub, item, listener);
            lastNumber = searchKakaoLastNumber(base100, 1, baseUrl, videoMedia, baseSub, videoSub, item, listener);
        }
        if (lastNumber == -1) {
            return null;
        }
        ArrayList<String> urlList = new ArrayList<>();
        // The init URL gets the same query suffix as the segments and always comes first in the
        // list.
        StringBuilder sbUrl = new StringBuilder(baseUrl);
        sbUrl.append(videoInit);
        if (!TextUtils.isEmpty(baseSub)) {
            sbUrl.append(baseSub);
        }
        urlList.add(sbUrl.toString());
        for (int i = number; i < lastNumber + 1; i++) {
            if (isKakaoCancelled(item, listener)) {
                return null;
            }
            String url = buildKakaoUrl(i, baseUrl, videoMedia, baseSub);
            urlList.add(url);
        }
        return urlList;
    }

    /**
     * Climbs by increase while the next number exists. It returns the last number that passed,
     * number itself once next would reach 100000, or -1 on cancel.
     */
    public static int searchKakaoLastNumber(int number, int increase, String baseUrl, String videoMedia, String baseSub, String videoSub, MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener)
    {
        for (; ; ) {
            int next = number + increase;
            if (next >= 100000) {
                return number;
            }
            if (isKakaoCancelled(item, listener)) {
                return -1;
            }
            if (!checkKakaoUrl(next, baseUrl, videoMedia, baseSub, videoSub)) {
                return number;
            }
            number = next;
        }
    }

    /**
     * Fills the pattern with number using Locale.US, so the digits are ASCII whatever the device
     * locale. For example, "seg-%05d.m4s" with 7 gives "seg-00007.m4s", and baseSub is appended
     * when it is present.
     */
    public static String buildKakaoUrl(int number, String baseUrl, String videoMedia, String baseSub) {
        StringBuilder sbUrl = new StringBuilder(baseUrl);
        sbUrl.append(String.format(Locale.US, videoMedia, number));
        if (!TextUtils.isEmpty(baseSub)) {
            sbUrl.append(baseSub);
        }
        return sbUrl.toString();
    }

    /**
     * When item is non-null, only its state equal to 6 counts and the listener is ignored. When
     * both are null, the result is false.
     */
    public static boolean isKakaoCancelled(MainDownSvc.DownItem item, MainUtil.LoopCancelListener listener) {
        if (item != null) {
            return item.state == 6;
        }
        return listener != null && listener.isCancelled();
    }

    /**
     * Probes exactly the URL that the final list would contain, with videoSub passed through to
     * MainUtil.isUrlSuccess.
     */
    public static boolean checkKakaoUrl(int number, String baseUrl, String videoMedia, String baseSub, String videoSub) {
        String checkUrl = buildKakaoUrl(number, baseUrl, videoMedia, baseSub);
        return MainUtil.isUrlSuccess(checkUrl, videoSub);
    }
}
