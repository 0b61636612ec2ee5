/*
 * Fetches an HLS master playlist over HTTP and turns its variant streams into a list of
 * MainDownSvc.M3u8Item, sorted by a quality score, each with a stream path, a label and an audio
 * track path. parseM3u8 reads the whole body into trimmed non-empty lines. It then pairs each URI
 * line with the tag line just before it to build the variants, scoring each one with
 * parseQualityScore and ordering them with SortM3u8. Finally it rescans the lines for audio
 * renditions and gives each variant one audio path. The caller must set running to true first,
 * because parseM3u8 polls it at every step and returns null once it is false.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DownParseList
{
    /**
     * Polled between lines and between loop passes in parseM3u8; if false before or during a call,
     * the method returns null and drops any partial result.
     */
    public boolean running;
    /**
     * Set to true as soon as the response stream opens, even if parsing later yields nothing;
     * never reset in this class.
     */
    public boolean connected;
    public boolean audioOnly;
    /**
     * Set when a variant has no RESOLUTION and its label falls back to QUALITY or BANDWIDTH; never
     * cleared here, so it stays true for later calls on the same instance.
     */
    public boolean qualityBased;
    // set when the list loaded only without the referer
    public boolean noReferer;
    
    /**
     * Builds a sortable number from a raw attribute s and its unique label s2, which starts with s
     * plus an optional suffix. For s "1280x720" and s2 "1280x720 (2)", the base is parsed from
     * "1280720" and the suffix " (2)" becomes "2", whose value is added. An empty s scores 0; s2
     * must be non-null whenever s is non-empty.
     */
    public static int parseQualityScore(final String s, final String s2) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int n = MainUtil.parseIntValue(s.replace("x", ""));
        // Only the part of the label beyond the attribute's length counts as the suffix, so labels
        // that are equal to the attribute add nothing.
        if (s2.length() > s.length()) {
            final String substring = s2.substring(s.length());
            if (!TextUtils.isEmpty(substring)) {
                n += MainUtil.parseIntValue(substring.replace(" (", "").replace(")", "").trim());
            }
        }
        return n;
    }
    
    /**
     * Returns the text after the first occurrence of key, up to the next comma, run through
     * MainUtil.cleanValue. For "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360" and key
     * "RESOLUTION=", no comma follows, so "640x360" is taken. Returns null for empty text, a
     * missing key, or a key at the very end.
     */
    public static String getAttribute(final String text, final String key) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final int index = text.indexOf(key);
        if (index == -1) {
            return null;
        }
        final int n = index + key.length();
        if (n >= text.length()) {
            return null;
        }
        String substring;
        // 44 is the comma character that separates attributes; a result of -1 means the value runs
        // to the end of the line.
        final int index2 = text.indexOf(44, n);
        if (index2 <= n || index2 > text.length()) {
            substring = text.substring(n);
        }
        else {
            substring = text.substring(n, index2);
        }
        return MainUtil.cleanValue(substring);
    }
    
    /**
     * s is the playlist address and s2 is passed through to MainUtil.openConnection. Returns null
     * if the connection fails, the body is empty, a media playlist is detected, no variant is
     * found, or running turns false.
     */
    public final ArrayList<MainDownSvc.M3u8Item> parseM3u8(final String s, final String s2) {
        final HttpURLConnection connection = MainUtil.openConnection(0, 0, s, s2, true);
        List<String> list = null;
        if (connection != null) {
            InputStream inputStream = null;
            GZIPInputStream gzipInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                this.connected = true;
                // The body is gunzipped only when the Content-Encoding header is exactly "gzip".
                if ("gzip".equals(connection.getContentEncoding())) {
                    gzipInputStream = new GZIPInputStream(inputStream);
                    inputStreamReader = new InputStreamReader(gzipInputStream);
                }
                else {
                    inputStreamReader = new InputStreamReader(inputStream);
                }
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Stopping mid-read clears the list so a half-read playlist is never parsed.
                    if (!this.running) {
                        list = null;
                        break;
                    }
                    final String trim = line.trim();
                    if (TextUtils.isEmpty(trim)) {
                        continue;
                    }
                    // a media playlist is not a list of variant streams
                    if (trim.startsWith("#EXTINF")) {
                        list = null;
                        break;
                    }
                    if (list == null) {
                        list = new ArrayList<String>();
                    }
                    list.add(trim);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each stream is closed in its own try, innermost reader first, so one failing close
            // does not skip the rest.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception ex5) {
                    ex5.printStackTrace();
                }
            }
            connection.disconnect();
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (!this.running) {
            return null;
        }
        // Phase two: tag lines are remembered in s5, and each URI line is read against the latest
        // tag. Any other '#' line between a STREAM-INF tag and its URI replaces s5, and that URI
        // is skipped.
        ArrayList<MainDownSvc.M3u8Item> list2 = null;
        try {
            ArrayList<String> list3 = null;
            String s5 = null;
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                final String s3 = iterator.next();
                if (!this.running) {
                    break;
                }
                if (TextUtils.isEmpty(s3)) {
                    continue;
                }
                if (s3.startsWith("#")) {
                    s5 = s3;
                    continue;
                }
                if (TextUtils.isEmpty(s5) || !s5.startsWith("#EXT-X-STREAM-INF")) {
                    continue;
                }
                // Label source order is RESOLUTION, then QUALITY, then BANDWIDTH; a variant with
                // none of them is dropped.
                String attribute = getAttribute(s5, "RESOLUTION=");
                if (TextUtils.isEmpty(attribute)) {
                    attribute = getAttribute(s5, "QUALITY=");
                    if (TextUtils.isEmpty(attribute)) {
                        attribute = getAttribute(s5, "BANDWIDTH=");
                        if (TextUtils.isEmpty(attribute)) {
                            continue;
                        }
                    }
                    this.qualityBased = true;
                }
                String s4;
                // A leading slash is stripped so the stored path is relative, e.g.
                // "/hi/index.m3u8" becomes "hi/index.m3u8"; a lone "/" is skipped.
                if (s3.startsWith("/")) {
                    s4 = s3.substring(1);
                    if (TextUtils.isEmpty(s4)) {
                        continue;
                    }
                }
                else {
                    s4 = s3;
                }
                if (TextUtils.isEmpty(s4)) {
                    continue;
                }
                // skip streams that are already listed
                boolean exists = false;
                // The check is on the path after the slash is stripped, and the first variant with
                // a given path wins.
                if (list2 != null && !list2.isEmpty()) {
                    for (MainDownSvc.M3u8Item m3u8Item2 : list2) {
                        if (m3u8Item2 != null && s4.equals(m3u8Item2.listUrl)) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    continue;
                }
                // list3 holds the labels accepted so far, so MainUtil.makeUniqueLabel can tell
                // repeats apart; an empty result falls back to the raw attribute.
                String substring = MainUtil.makeUniqueLabel(attribute, list3);
                if (TextUtils.isEmpty(substring)) {
                    substring = attribute;
                }
                if (list3 == null) {
                    list3 = new ArrayList<String>();
                }
                list3.add(substring);
                final MainDownSvc.M3u8Item m3u8Item = new MainDownSvc.M3u8Item();
                m3u8Item.listUrl = s4;
                m3u8Item.name = substring;
                // Scored from both the attribute and the final label, so a suffix added for a
                // repeated label changes the score.
                m3u8Item.score = parseQualityScore(attribute, substring);
                m3u8Item.audioGroup = getAttribute(s5, "AUDIO=");
                if (list2 == null) {
                    list2 = new ArrayList<MainDownSvc.M3u8Item>();
                }
                list2.add(m3u8Item);
            }
        }
        catch (Exception ex6) {
            ex6.printStackTrace();
        }
        if (list2 == null) {
            return null;
        }
        if (list2.isEmpty()) {
            return null;
        }
        // Sorted by ascending score with SortM3u8, so null entries go last.
        MainUtil.sortList(list2, new SortM3u8());
        if (!this.running) {
            return null;
        }
        // Phase three rescans every line for #EXT-X-MEDIA audio renditions, keying each one by its
        // URI after the slash is stripped. These items carry only audioUrl and audioGroup.
        ArrayList<MainDownSvc.M3u8Item> list5 = null;
        try {
            final Iterator<String> iterator3 = list.iterator();
            while (iterator3.hasNext()) {
                final String s7 = iterator3.next();
                if (!this.running) {
                    break;
                }
                if (TextUtils.isEmpty(s7) || !s7.startsWith("#EXT-X-MEDIA") || !s7.contains("TYPE=AUDIO")) {
                    continue;
                }
                final String attribute2 = getAttribute(s7, "URI=");
                if (TextUtils.isEmpty(attribute2)) {
                    continue;
                }
                String substring2;
                if (attribute2.startsWith("/")) {
                    substring2 = attribute2.substring(1);
                    if (TextUtils.isEmpty(substring2)) {
                        continue;
                    }
                }
                else {
                    substring2 = attribute2;
                }
                if (TextUtils.isEmpty(substring2)) {
                    continue;
                }
                // skip audio tracks that are already listed
                boolean exists = false;
                if (list5 != null && !list5.isEmpty()) {
                    for (MainDownSvc.M3u8Item m3u8Item4 : list5) {
                        if (m3u8Item4 != null && substring2.equals(m3u8Item4.audioUrl)) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    continue;
                }
                final MainDownSvc.M3u8Item m3u8Item5 = new MainDownSvc.M3u8Item();
                m3u8Item5.audioUrl = substring2;
                m3u8Item5.audioGroup = getAttribute(s7, "GROUP-ID=");
                if (list5 == null) {
                    list5 = new ArrayList<MainDownSvc.M3u8Item>();
                }
                list5.add(m3u8Item5);
            }
        }
        catch (Exception ex7) {
            ex7.printStackTrace();
        }
        // Without any audio rendition, the variants' audioUrl is left untouched.
        if (list5 != null) {
            if (!list5.isEmpty()) {
                // default to the first audio track, prefer the one of the matching group
                final MainDownSvc.M3u8Item m3u8Item6 = list5.get(0);
                String c;
                if (m3u8Item6 != null) {
                    c = m3u8Item6.audioUrl;
                }
                else {
                    c = null;
                }
                // Each variant first gets the first track's path, then the first track whose
                // GROUP-ID string equals its AUDIO value. For a variant with group "aac" and
                // tracks grouped "aac-lo" then "aac", it ends with the second track.
                final Iterator<MainDownSvc.M3u8Item> iterator5 = list2.iterator();
                while (iterator5.hasNext()) {
                    final MainDownSvc.M3u8Item m3u8Item7 = iterator5.next();
                    if (m3u8Item7 != null) {
                        m3u8Item7.audioUrl = c;
                        if (TextUtils.isEmpty(m3u8Item7.audioGroup)) {
                            continue;
                        }
                        final Iterator<MainDownSvc.M3u8Item> iterator6 = list5.iterator();
                        while (iterator6.hasNext()) {
                            final MainDownSvc.M3u8Item m3u8Item8 = iterator6.next();
                            if (m3u8Item8 != null) {
                                if (m3u8Item7.audioGroup.equals(m3u8Item8.audioGroup)) {
                                    m3u8Item7.audioUrl = m3u8Item8.audioUrl;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return list2;
    }
    
    /**
     * Orders items by ascending score, with nulls after non-null items; equal scores and two nulls
     * compare as 0. Elements that are not M3u8Item throw ClassCastException.
     */
    public static class SortM3u8 implements Comparator
    {
        @Override
        public final int compare(final Object o, final Object o2) {
            final MainDownSvc.M3u8Item m3u8Item = (MainDownSvc.M3u8Item)o;
            final MainDownSvc.M3u8Item m3u8Item2 = (MainDownSvc.M3u8Item)o2;
            if (m3u8Item != null || m3u8Item2 != null) {
                if (m3u8Item != null) {
                    if (m3u8Item2 == null) {
                        return -1;
                    }
                    if (m3u8Item.score < m3u8Item2.score) {
                        return -1;
                    }
                    if (m3u8Item.score > m3u8Item2.score) {
                        return 1;
                    }
                }
                else {
                    return 1;
                }
            }
            return 0;
        }
    }
}
