package com.mycompany.app.torrent;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads .torrent files. jlibtorrent's TorrentInfo decodes through its native library, which is
 * not available here, so the bencoded metainfo is decoded in Java: name, files and sizes.
 */
public class TorrentUtil {

    public static class TorrentItem {
        public String name;
        public long size;
        public List<FileItem> files;
        // the .torrent file itself
        public byte[] torrentInfo;
    }

    public static class FileItem {
        public String path;
        public long size;
    }

    /**
     * Reads the .torrent at a network url, content uri or file path; null when it is no torrent.
     */
    public static TorrentItem readTorrent(Context context, String source, String agent) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            if (URLUtil.isNetworkUrl(source)) {
                conn = MainUtil.getConnection(0, 0, source, agent, false);
                if (conn == null) {
                    return null;
                }
                is = conn.getInputStream();
            } else if (MainUri.isContentUri(source)) {
                is = context.getContentResolver().openInputStream(Uri.parse(source));
            } else {
                is = new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
            }
            // The whole file is held in memory. The decoder needs all of it, and the bytes are
            // kept as torrentInfo.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int read;
            while ((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }
            return parseTorrent(os.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes the metainfo; a single-file torrent has "length" in its info, a multi-file one a
     * "files" list of {length, path}.
     */
    public static TorrentItem parseTorrent(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Object root;
        try {
            // The decoder throws on malformed input, and every such throw becomes null here. Bytes
            // after the first complete value are ignored.
            root = new Decoder(data).read();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!(root instanceof Map)) {
            return null;
        }
        Object info = ((Map<?, ?>) root).get("info");
        if (!(info instanceof Map)) {
            return null;
        }
        Map<?, ?> infoMap = (Map<?, ?>) info;
        TorrentItem item = new TorrentItem();
        // Keeps the full file, not only the info part.
        item.torrentInfo = data;
        // The name.utf-8 key wins over name when both are byte strings.
        item.name = getText(infoMap.get("name.utf-8"));
        if (item.name == null) {
            item.name = getText(infoMap.get("name"));
        }
        item.files = new ArrayList<>();
        Object files = infoMap.get("files");
        if (files instanceof List) {
            for (Object entry : (List<?>) files) {
                if (!(entry instanceof Map)) {
                    continue;
                }
                Map<?, ?> fileMap = (Map<?, ?>) entry;
                // path.utf-8 is used only when it is a list; otherwise path is used.
                Object path = fileMap.get("path.utf-8");
                if (!(path instanceof List)) {
                    path = fileMap.get("path");
                }
                // Parts are joined with "/": ["dir", "a.mkv"] gives "dir/a.mkv". A part that is
                // not a byte string adds the text "null", and a missing path gives "".
                StringBuilder builder = new StringBuilder();
                if (path instanceof List) {
                    for (Object part : (List<?>) path) {
                        if (builder.length() > 0) {
                            builder.append("/");
                        }
                        builder.append(getText(part));
                    }
                }
                FileItem file = new FileItem();
                file.path = builder.toString();
                // A missing or non-integer length counts as 0.
                file.size = getLong(fileMap.get("length"));
                item.files.add(file);
                // The total is the sum of the files: lengths 100 and 250 give 350.
                item.size += file.size;
            }
        } else {
            // A single-file torrent has one entry, named after the torrent.
            FileItem file = new FileItem();
            file.path = item.name;
            file.size = getLong(infoMap.get("length"));
            item.files.add(file);
            item.size = file.size;
        }
        // A torrent with no name is rejected even when its files were read.
        return TextUtils.isEmpty(item.name) ? null : item;
    }

    public static String getText(Object value) {
        // Only byte strings give text; lists, maps, numbers and null give null.
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    public static long getLong(Object value) {
        // The decoder returns integers as Long, so any other value counts as 0.
        return value instanceof Long ? (Long) value : 0;
    }

    /**
     * Bencode: i<n>e integers, <len>:<bytes> strings, l...e lists, d...e dictionaries.
     */
    public static class Decoder {
        public final byte[] data;
        public int pos;

        public Decoder(byte[] data) {
            this.data = data;
        }

        /**
         * Decodes one value starting at pos and leaves pos just past it. Lists and maps recurse
         * once per level of nesting.
         */
        public final Object read() {
            byte b = data[pos];
            if (b == 'i') {
                pos++;
                // "i42e" gives 42. Anything Long cannot parse between i and e throws
                // NumberFormatException.
                int end = indexOf('e');
                long value = Long.parseLong(new String(data, pos, end - pos, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (b == 'l') {
                pos++;
                List<Object> list = new ArrayList<>();
                // A list or map missing its closing e runs off the end of the array and throws.
                while (data[pos] != 'e') {
                    list.add(read());
                }
                pos++;
                return list;
            }
            if (b == 'd') {
                pos++;
                // LinkedHashMap keeps the keys in file order. A repeated key keeps its last value.
                Map<String, Object> map = new LinkedHashMap<>();
                while (data[pos] != 'e') {
                    // Keys are decoded as text; a key that is not a byte string is stored under
                    // null.
                    String key = getText(read());
                    map.put(key, read());
                }
                pos++;
                return map;
            }
            // Any other first byte starts a string. "4:spam" has its colon at 1, so it gives the 4
            // bytes "spam" and moves pos to 6.
            int colon = indexOf(':');
            int len = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            // The length must fit in the bytes after the colon, so the copy stays inside data. A
            // negative length throws when the array is made.
            if (len > data.length - colon - 1) {
                throw new IllegalArgumentException("bad bencode");
            }
            byte[] value = new byte[len];
            System.arraycopy(data, colon + 1, value, 0, len);
            pos = colon + 1 + len;
            return value;
        }

        public final int indexOf(char c) {
            // Searches only from pos on. Throws rather than returning -1 when the character is
            // absent.
            for (int i = pos; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            throw new IllegalArgumentException("bad bencode");
        }
    }
}
