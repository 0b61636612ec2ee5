/*
 * Downloads an HLS playlist over HTTP and turns it into a list of segment urls. When the playlist
 * carries #EXT-X-KEY tags, it also builds key and IV items that line up index for index with those
 * urls. fetchPlaylistWithFallback calls fetchPlaylist, and retries without extra when no response
 * came at all. For a master playlist, fetchPlaylist picks a variant and recurses through
 * resolvePlaylist, which fetches the variant again through fetchPlaylistWithFallback. For a media
 * playlist, resolvePlaylist finds the base url that makes the first relative path reachable and
 * prefixes the whole list with it. The public fields are per-instance state written during a
 * fetch, so resolveSegments must run on the same instance after the fetch has filled keyItems.
 */
package com.mycompany.app.down;

import util.StringUtil;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DownParseM3u8
{
    /**
     * Set by fetchPlaylistWithFallback: true only when the retry without extra got a response.
     */
    public boolean usedFallback;
    /**
     * True once any #EXTINF line is read; that marks a media playlist rather than a master list of
     * variants.
     */
    public boolean isMediaPlaylist;
    /**
     * Once a key tag has been seen, holds one entry per url in the returned list, including init
     * files. Entries are null where no key applies. A non-null item either holds a key path with
     * index -1, or points back by index to the earlier item that holds the same path.
     */
    public List<MainDownSvc.EncItem> keyItems;
    /**
     * Built alongside keyItems with the same indexing. An item with index -1 holds the IV text
     * from its key tag, which is null when the tag has no IV attribute.
     */
    public ArrayList ivItems;
    /**
     * Set from the first distinct key path only: true when that path starts with "http".
     * resolveSegments then leaves key paths as they are.
     */
    public boolean absolutePaths;
    /**
     * Set as soon as an input stream is obtained. fetchPlaylistWithFallback clears it before a
     * fetch and reads it to decide whether to retry.
     */
    public boolean responded;
    // a media playlist without #EXT-X-ENDLIST: a live stream
    public boolean isLive;

    /**
     * Decodes the stored item text and splits it on "<,>" into exactly three parts: link, playlist
     * data and referer. The literal "isNull" in the third part means a null referer, and any other
     * part count gives null. Example: "a.m3u8<,>body<,>isNull" gives link a.m3u8, data body and
     * referer null. String.split drops trailing empty parts, so an empty referer fails the count.
     */
    public static MainDownSvc.M3u8Item parseM3u8Item(String extra)
    {
        extra = MainUtil.decodeText(MainDownSvc.getItemText(extra));
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        String[] args = extra.split("<,>");
        if (args == null || args.length != 3) {
            return null;
        }
        String name = args[0];
        if (name == null) {
            return null;
        }
        String text = args[1];
        if (text == null) {
            return null;
        }
        String referer = args[2];
        if ("isNull".equals(referer)) {
            referer = null;
        }
        MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
        item.link = name;
        item.data = text;
        item.referer = referer;
        return item;
    }

    /**
     * Downloads the playlist at playTitle and returns its url list. For a media playlist, this is
     * the segment and init urls resolved against playTitle. For a master playlist, it is whatever
     * fetching the chosen variant returns. Returns null when there is no connection, no lines, or
     * no usable url. The per-fetch fields are reset first, so a reused instance does not carry
     * keys over from an earlier playlist; a nested variant fetch resets them again.
     */
    public final List<String> fetchPlaylist(final String playTitle, String extra,
                                            final String pageTitle)
    {
        isMediaPlaylist = false;
        isLive = false;
        boolean ended = false;
        keyItems = null;
        ivItems = null;
        absolutePaths = false;
        List<String> lines;
        // extra goes to the connection helper here and to every availability probe made while
        // resolving urls.
        HttpURLConnection urlConnect =
                MainUtil.getHttpConnection(0, 0, playTitle, extra, true);
        if (urlConnect == null) {
            lines = null;
        } else {
            InputStream is = null;
            ArrayList<String> resultList = null;
            GZIPInputStream gis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                urlConnect.setDoInput(true);
                urlConnect.connect();
                is = urlConnect.getInputStream();
                // Marked right after the stream opens and before any read, so a later read error
                // still counts as a response and prevents the fallback retry.
                responded = true;
                // Gzip bodies are unwrapped here. Other bodies are read as they are, with the
                // platform default charset.
                if ("gzip".equals(urlConnect.getContentEncoding())) {
                    gis = new GZIPInputStream(is);
                    isr = new InputStreamReader(gis);
                } else {
                    isr = new InputStreamReader(is);
                }
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are trimmed and blank ones dropped, so the list holds only tags and
                    // uris.
                    line = line.trim();
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // Reading stops at the end tag, and later lines are ignored. Reaching this tag
                    // is what makes a media playlist count as not live.
                    if (line.startsWith("#EXT-X-ENDLIST")) {
                        ended = true;
                        break;
                    }
                    if (line.startsWith("#EXTINF")) {
                        isMediaPlaylist = true;
                    }
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                    resultList.add(line);
                }
            } catch (Exception e) {
                // A read error is logged, and the lines read before it are still used below.
                e.printStackTrace();
            }
            // Readers are closed from the outermost one inward, each in its own try, so a failing
            // close does not skip the others.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            urlConnect.disconnect();
            lines = resultList;
            // Live means segment tags were seen but the input ran out before an end tag.
            isLive = isMediaPlaylist && !ended;
        }
        if (lines != null && !lines.isEmpty()) {
            // Media playlist: collect segment and init urls plus key and IV items, then resolve
            // them against the playlist url.
            if (isMediaPlaylist) {
                ArrayList<String> urlList;
                List<MainDownSvc.EncItem> nKeyItems;
                ArrayList<MainDownSvc.EncItem> nIvItems;
                nKeyItems = null;
                nIvItems = null;
                if (lines.isEmpty()) {
                    urlList = null;
                } else {
                    String beforeIv = null;
                    boolean hasAbsPath = false;
                    ArrayList<String> temp = null;
                    try {
                        String beforeUrl = null;
                        String afterUrl = null;
                        String afterIv = null;
                        int keyOffset = 0;
                        int ivOffset = 0;
                        // Walks the lines in order. afterUrl and afterIv track the key in force;
                        // beforeUrl and beforeIv hold the last key path and IV that got an item of
                        // their own, so a repeated key is stored once and then referenced by
                        // index.
                        for (String tLine : lines) {
                            if (TextUtils.isEmpty(tLine)) {
                                continue;
                            }
                            if (tLine.startsWith("#")) {
                                // IV is read only from key tags, so it always belongs to the key
                                // URI on the same line.
                                String text_iv = tLine.startsWith("#EXT-X-KEY") ?
                                        DownParseList.getAttribute(tLine, "IV=") : null;
                                // METHOD=NONE clears the current key, so later segments get null
                                // items once any key items exist.
                                if (tLine.startsWith("#EXT-X-KEY") && tLine.contains("METHOD=NONE")) {
                                    afterUrl = null;
                                    afterIv = null;
                                } else if (tLine.startsWith("#EXT-X-KEY") || tLine.startsWith("#EXT-X-MAP")) {
                                    String dngFile = DownParseList.getAttribute(tLine, "URI=");
                                    if (!TextUtils.isEmpty(dngFile)) {
                                        // A leading slash is removed so the path can follow a base
                                        // that ends in "/". A lone "/" is skipped.
                                        if (dngFile.startsWith("/")) {
                                            dngFile = dngFile.substring(1);
                                            if (TextUtils.isEmpty(dngFile)) {
                                                continue;
                                            }
                                        }
                                        if (tLine.startsWith("#EXT-X-KEY")) {
                                            afterIv = text_iv;
                                            afterUrl = dngFile;
                                        } else {
                                            // Map (init) files enter the url list once each,
                                            // before the segments that follow them. They get no
                                            // key item here, but later padding gives them a null
                                            // slot.
                                            if (temp == null) {
                                                temp = new ArrayList<>();
                                                temp.add(dngFile);
                                            } else if (!temp.contains(dngFile)) {
                                                temp.add(dngFile);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-tag line is a segment uri. A duplicate is skipped
                                // entirely, key items included, so urls and items stay aligned.
                                String dngFile = tLine;
                                if (dngFile.startsWith("/")) {
                                    dngFile = dngFile.substring(1);
                                    if (TextUtils.isEmpty(dngFile)) {
                                        continue;
                                    }
                                }
                                if (temp == null) {
                                    temp = new ArrayList<>();
                                    temp.add(dngFile);
                                } else if (!temp.contains(dngFile)) {
                                    temp.add(dngFile);
                                } else {
                                    continue;
                                }
                                // Key and IV items are added only for segments that come after a
                                // key tag, one of each per such segment. Earlier segments and init
                                // files get null items, so the lists stay indexed like the urls.
                                if (!TextUtils.isEmpty(afterUrl) || nKeyItems != null) {
                                    if (nKeyItems == null) {
                                        nKeyItems = new ArrayList<>();
                                        nIvItems = new ArrayList<>();
                                    }
                                    // Pads with nulls so the new item lands at index temp.size() -
                                    // 1, which is this segment's position in the url list.
                                    // Example: with urls [init, s1] and the first key before s1,
                                    // one null is added for init, and s1's item goes to index 1.
                                    while (nKeyItems.size() < temp.size() - 1) {
                                        nKeyItems.add(null);
                                        nIvItems.add(null);
                                    }
                                    // After METHOD=NONE, a segment gets a null key and a null IV,
                                    // so the indexing holds.
                                    if (TextUtils.isEmpty(afterUrl)) {
                                        nKeyItems.add(null);
                                        nIvItems.add(null);
                                        continue;
                                    }
                                    MainDownSvc.EncItem keyItem = new MainDownSvc.EncItem();
                                    // If the key path matches the last stored one, the item points
                                    // back to that item's index instead of repeating the path.
                                    // Example: keys A, A, B on three segments give index -1 with
                                    // path A, then index 0, then index -1 with path B.
                                    if (MainUtil.isSameText(beforeUrl, afterUrl)) {
                                        keyItem.index = keyOffset;
                                    } else {
                                        keyItem.index = -1;
                                        keyItem.path = afterUrl;
                                        keyOffset = nKeyItems.size();
                                        // Only the first new key path decides absolutePaths; later
                                        // paths do not change it.
                                        if (!hasAbsPath) {
                                            hasAbsPath = true;
                                            if (afterUrl.startsWith("http")) {
                                                absolutePaths = true;
                                            }
                                        }
                                        beforeUrl = afterUrl;
                                    }
                                    nKeyItems.add(keyItem);
                                    if (nIvItems == null) {
                                        nIvItems = new ArrayList<>();
                                    }
                                    MainDownSvc.EncItem ivItem = new MainDownSvc.EncItem();
                                    // IVs are deduplicated on their own, separately from keys, so
                                    // a key change with an unchanged IV still points back for the
                                    // IV.
                                    if (MainUtil.isSameText(beforeIv, afterIv)) {
                                        ivItem.index = ivOffset;
                                    } else {
                                        ivItem.index = -1;
                                        ivItem.path = afterIv;
                                        ivOffset = nIvItems.size();
                                        beforeIv = afterIv;
                                    }
                                    nIvItems.add(ivItem);
                                }
                            }
                        }
                        // Fields are assigned only after a full pass. On an exception, the urls
                        // collected so far are still used, but keyItems and ivItems stay null from
                        // the reset above.
                        urlList = temp;
                        keyItems = nKeyItems;
                        ivItems = nIvItems;
                    } catch (Exception e) {
                        e.printStackTrace();
                        urlList = temp;
                    }
                }
                if (urlList == null || urlList.isEmpty()) {
                    return null;
                }
                // The first url is the probe target for finding a working base. The whole list is
                // then prefixed with that base.
                return resolvePlaylist(playTitle, extra, pageTitle, urlList.get(0), urlList);
            }
            // Master playlist: take the first uri whose nearest preceding tag line is
            // #EXT-X-STREAM-INF with a RESOLUTION, QUALITY or BANDWIDTH attribute. Variants are
            // not ranked; file order decides.
            String childUrl = null;
            if (!lines.isEmpty()) {
                try {
                    String nLine;
                    String preLine = null;
                    for (String tLine : lines) {
                        if (TextUtils.isEmpty(tLine)) {
                            continue;
                        }
                        if (tLine.startsWith("#")) {
                            preLine = tLine;
                            continue;
                        }
                        if (!TextUtils.isEmpty(preLine) && preLine.startsWith("#EXT-X-STREAM-INF") &&
                                (!TextUtils.isEmpty(DownParseList.getAttribute(preLine, "RESOLUTION=")) ||
                                        !TextUtils.isEmpty(DownParseList.getAttribute(preLine, "QUALITY=")) ||
                                        !TextUtils.isEmpty(DownParseList.getAttribute(preLine, "BANDWIDTH=")))) {
                            nLine = tLine;
                            // A root-relative uri loses its leading slash. A lone "/" is passed
                            // over and the scan goes on.
                            if (nLine.startsWith("/")) {
                                nLine = nLine.substring(1);
                                if (!TextUtils.isEmpty(nLine)) {
                                    childUrl = nLine;
                                    break;
                                }
                            } else {
                                childUrl = nLine;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(childUrl)) {
                return null;
            }
            // Recurses: resolvePlaylist fetches the chosen variant, which may itself be a media or
            // a master playlist.
            return resolvePlaylist(playTitle, extra, pageTitle, childUrl, null);
        }
        return null;
    }

    /**
     * Makes relative key paths usable by finding a base, cut from the playlist url playTitle,
     * under which the first key path is reachable, then prefixing every key path with it in place.
     * Returns keyItems unchanged when absolutePaths is set, when no item holds a path, or when no
     * base is accepted.
     */
    public final List<MainDownSvc.EncItem> resolveSegments(final String playTitle,
                                                           String extra, final String pageTitle)
    {
        if (absolutePaths) {
            return keyItems;
        }
        // the first item that holds a key path; segments before the first key have none
        MainDownSvc.EncItem firstKey = null;
        if (keyItems != null) {
            for (MainDownSvc.EncItem keyItem : keyItems) {
                if (keyItem != null && !TextUtils.isEmpty(keyItem.path)) {
                    firstKey = keyItem;
                    break;
                }
            }
        }
        if (firstKey != null) {
            boolean splitAdd = false;
            List<MainDownSvc.EncItem> tmpItems = keyItems;
            // With a page title and no "?" in the key path, each base is tried first with the page
            // title appended, then without it.
            if (!TextUtils.isEmpty(pageTitle)) {
                if (firstKey.path.indexOf("?") != -1) {
                    splitAdd = false;
                } else {
                    splitAdd = true;
                }
            }
            String path = firstKey.path;
            if (path.contains("/")) {
                String url = getUrlDirectory(playTitle);
                if (!TextUtils.isEmpty(url)) {
                    int sLen = playTitle.length();
                    int uLen = url.length();
                    while (true) {
                        if (uLen > sLen) {
                            break;
                        }
                        String temp = concatAffixed(path, url, pageTitle, splitAdd);
                        if (MainUtil.isUrlAvailable(temp, extra)) {
                            applyAffixes(url, pageTitle, tmpItems, splitAdd);
                            break;
                        }
                        if (splitAdd) {
                            temp = concatAffixed(path, url, null, false);
                            if (MainUtil.isUrlAvailable(temp, extra)) {
                                applyAffixes(url, null, tmpItems, false);
                                break;
                            }
                        }
                        // The next base ends just after the next "/" past the current one. Running
                        // out of slashes means no base was found, and key paths stay as they are.
                        uLen = playTitle.indexOf("/", uLen);
                        if (uLen == -1 || ++uLen > sLen) {
                            tmpItems = null;
                            break;
                        }
                        url = playTitle.substring(0, uLen);
                        if (TextUtils.isEmpty(url)) {
                            tmpItems = null;
                            break;
                        }
                    }
                }
            } else {
                String url = getParentUrl(playTitle);
                if (!TextUtils.isEmpty(url)) {
                    int sLen = playTitle.length();
                    int uLen = url.length();
                    while (true) {
                        if (uLen <= 0) {
                            break;
                        }
                        String temp = concatAffixed(path, url, pageTitle, splitAdd);
                        if (MainUtil.isUrlAvailable(temp, extra)) {
                            applyAffixes(url, pageTitle, tmpItems, splitAdd);
                            break;
                        }
                        if (splitAdd) {
                            temp = concatAffixed(path, url, null, false);
                            if (MainUtil.isUrlAvailable(temp, extra)) {
                                applyAffixes(url, null, tmpItems, false);
                                break;
                            }
                        }
                        // uLen - 2 steps past the slash that ends the current base, so lastIndexOf
                        // finds the one before it.
                        uLen = playTitle.lastIndexOf("/", uLen - 2);
                        if (uLen == -1 || ++uLen > sLen) {
                            tmpItems = null;
                            break;
                        }
                        url = playTitle.substring(0, uLen);
                        if (TextUtils.isEmpty(url)) {
                            tmpItems = null;
                            break;
                        }
                    }
                }
            }
            // applyAffixes already changed the items in place. A null tmpItems marks that no base
            // was found.
            if (tmpItems != null && !tmpItems.isEmpty()) {
                keyItems = tmpItems;
            }
            return keyItems;
        }
        return keyItems;
    }

    /**
     * Fetches with extra, and fetches again with extra null only when no response came at all and
     * extra was non-empty. A response that yields no urls does not trigger the retry. usedFallback
     * tells whether the retry got a response.
     */
    public final List<String> fetchPlaylistWithFallback(final String playTitle,
                                                        String extra, final String pageTitle)
    {
        responded = false;
        usedFallback = false;
        List<String> result = fetchPlaylist(playTitle, extra, pageTitle);
        if (!responded && !TextUtils.isEmpty(extra)) {
            boolean isPie = MainConst.isPieOrNewer;
            result = fetchPlaylist(playTitle, null, pageTitle);
            usedFallback = responded;
            return result;
        }
        return result;
    }

    /**
     * Finds a base for aUrl relative to the playlist url bUrl. When list is given (media
     * playlist), returns the list with that base applied. When list is null (master variant),
     * fetches the playlist at the resolved url. Each candidate is tried with pageTitle appended
     * first, when aUrl has no query, then plain. Returns null for an empty aUrl or when no
     * candidate is accepted.
     */
    public final List resolvePlaylist(String bUrl, String extra, String pageTitle,
                                      String aUrl, ArrayList list)
    {
        boolean splitAdd = false;
        if (TextUtils.isEmpty(aUrl)) {
            return null;
        }
        if (!TextUtils.isEmpty(pageTitle)) {
            if (!TextUtils.isEmpty(aUrl) &&
                    aUrl.indexOf("?") != -1) {
                splitAdd = false;
            } else {
                splitAdd = true;
            }
        }
        // Absolute aUrl: only the page-title form is probed. If that fails or does not apply, the
        // list or the url is used unchanged without a probe.
        if (URLUtil.isNetworkUrl(aUrl)) {
            if (splitAdd) {
                String temp = concatAffixed(aUrl, null, pageTitle, splitAdd);
                if (MainUtil.isUrlAvailable(temp, extra)) {
                    // A null prefix means only the page title is appended to each url.
                    return list != null ? applyAffixesToStrings(null, pageTitle, list, splitAdd)
                            : fetchPlaylistWithFallback(temp, extra, pageTitle);
                }
            }
            return list != null ? list : fetchPlaylistWithFallback(aUrl, extra, null);
        } else if (!aUrl.contains("/")) {
            String url = getParentUrl(bUrl);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            int sLen = bUrl.length();
            int uLen = url.length();
            while (uLen > 0) {
                String temp = concatAffixed(aUrl, url, pageTitle, splitAdd);
                if (MainUtil.isUrlAvailable(temp, extra)) {
                    return list != null ? applyAffixesToStrings(url, pageTitle, list, splitAdd)
                            : fetchPlaylistWithFallback(temp, extra, pageTitle);
                }
                if (splitAdd) {
                    temp = concatAffixed(aUrl, url, null, false);
                    if (MainUtil.isUrlAvailable(temp, extra)) {
                        // When the plain candidate worked, the child fetch gets a null page title,
                        // so it does not try appending one either.
                        return list != null ? applyAffixesToStrings(url, null, list, false)
                                : fetchPlaylistWithFallback(temp, extra, null);
                    }
                }
                uLen = bUrl.lastIndexOf("/", uLen - 2);
                if (uLen == -1 || ++uLen > sLen) {
                    break;
                }
                url = bUrl.substring(0, uLen);
                if (TextUtils.isEmpty(url)) {
                    break;
                }
            }
            return null;
        } else {
            // Path with "/": walk down from the host root, one segment at a time, as in
            // resolveSegments.
            String url = getUrlDirectory(bUrl);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            int sLen = bUrl.length();
            int uLen = url.length();
            while (uLen <= sLen) {
                String temp = concatAffixed(aUrl, url, pageTitle, splitAdd);
                if (MainUtil.isUrlAvailable(temp, extra)) {
                    return list != null ? applyAffixesToStrings(url, pageTitle, list, splitAdd)
                            : fetchPlaylistWithFallback(temp, extra, pageTitle);
                }
                if (splitAdd) {
                    temp = concatAffixed(aUrl, url, null, false);
                    if (MainUtil.isUrlAvailable(temp, extra)) {
                        return list != null ? applyAffixesToStrings(url, null, list, false)
                                : fetchPlaylistWithFallback(temp, extra, null);
                    }
                }
                uLen = bUrl.indexOf("/", uLen);
                if (uLen == -1 || ++uLen > sLen) {
                    break;
                }
                url = bUrl.substring(0, uLen);
                if (TextUtils.isEmpty(url)) {
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Rewrites each item's path in place. It adds prefix unless the path already starts with it,
     * and adds suffix (when hasSuffix) unless the path already ends with it. Null items and empty
     * paths are skipped. Returns the same list.
     */
    public static List applyAffixes(String prefix, String suffix, List<MainDownSvc.EncItem> items, boolean hasSuffix)
    {
        boolean hasPrefix = !TextUtils.isEmpty(prefix);
        for (MainDownSvc.EncItem item : items) {
            if (item == null) {
                continue;
            }
            String value = item.path;
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (hasPrefix && !value.startsWith(prefix)) {
                sb.append(prefix);
            }
            sb.append(value);
            if (hasSuffix && !value.endsWith(suffix)) {
                sb.append(suffix);
            }
            item.path = sb.toString();
        }
        return items;
    }

    /**
     * Builds a new list with prefix and, when hasSuffix, suffix added to every url. Unlike
     * applyAffixes, it does not check whether they are already present. Null entries are dropped,
     * and a null list gives null.
     */
    public static ArrayList applyAffixesToStrings(String prefix, String suffix, ArrayList<String> list,
                                                  boolean hasSuffix) {
        if (list == null) {
            return null;
        }
        boolean hasPrefix = !TextUtils.isEmpty(prefix);
        ArrayList<String> connected = new ArrayList<>();
        for (String url : list) {
            if (url == null) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (hasPrefix) {
                sb.append(prefix);
            }
            sb.append(url);
            if (hasSuffix) {
                sb.append(suffix);
            }
            connected.add(sb.toString());
        }
        return connected;
    }

    public static String concatAffixed(String url, String prefix, String suffix, boolean hasSuffix)
    {
        boolean hasPrefix = !TextUtils.isEmpty(prefix);
        StringBuilder sb = new StringBuilder();
        if (hasPrefix) {
            sb.append(prefix);
        }
        sb.append(url);
        if (hasSuffix) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static String getUrlDirectory(final String playTitle)
    {
        // scheme and host (with port) of the url: root-relative paths go after it
        final android.net.Uri uri = android.net.Uri.parse(playTitle);
        final String domain = uri.getScheme() == null || TextUtils.isEmpty(uri.getEncodedAuthority()) ? null
                : uri.getScheme() + "://" + uri.getEncodedAuthority();
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        return StringUtil.concat(domain, "/");
    }

    public static String getParentUrl(final String path)
    {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String cStr = null;
        int sLen = path.length();
        int pos = path.indexOf("?");
        // No "?", or a "?" at position 0, is treated as no query, so the search runs from the end.
        if (pos <= 0 || pos >= sLen) {
            pos = sLen + 1;
        }
        int cPos = path.lastIndexOf("/", pos);
        if (cPos == -1 || ++cPos > sLen) {
            return null;
        }
        if (cPos == sLen) {
            cStr = path;
        } else {
            cStr = path.substring(0, cPos);
        }
        return cStr;
    }

    /**
     * Returns the query including its "?", e.g. "?x=1" from a.m3u8?x=1. Returns null when there is
     * no "?" or the text starts with one.
     */
    public static String getQuery(final String path)
    {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int sLen = path.length();
        int pos = path.indexOf("?");
        if (pos <= 0 || pos >= sLen) {
            return null;
        }
        return path.substring(pos);
    }
}
