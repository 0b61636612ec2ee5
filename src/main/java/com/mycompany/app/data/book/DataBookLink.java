/*
 * Holds one lazily created shared instance that keeps a list of distinct non-empty URI strings
 * beside its inherited item cache. It answers whether a URI is listed and how many listed URIs
 * share a host. Lookups try the raw string, the MainUtil.normalizeUrl form, or that form followed
 * by the form MainUtil.getUrlVariant derives from it. Both counting methods delegate to countHost,
 * so they return the same number for the same key. Exceptions are printed and swallowed.
 */
package com.mycompany.app.data.book;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBookLink extends DataBookList {

    public static DataBookLink _instance;

    public static DataBookLink getInstance() {
        if (_instance == null) {
            synchronized (DataBookLink.class) {
                if (_instance == null) {
                    _instance = new DataBookLink();
                }
            }
        }
        return _instance;
    }

    /**
     * Null until the first addEntry. Every count and lookup treats a null list as empty.
     */
    public List<String> entries;

    public final void addEntry(String uri) {
        if (TextUtils.isEmpty(uri)) return;

        try {
            if (entries == null) {
                entries = new ArrayList<>();
            } else if (entries.contains(uri)) {
                return;
            }
            entries.add(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries two forms in order: the normalized URI, then the getUrlVariant form of that normalized
     * string rather than of the raw input. An empty result at either step ends with false.
     */
    public final boolean containsVariant(String uri) {
        try {
            if (entries == null || entries.isEmpty()) return false;
            String find = MainUtil.normalizeUrl(uri);
            if (TextUtils.isEmpty(find)) return false;
            if (entries.contains(find)) return true;
            find = MainUtil.getUrlVariant(find, false);
            if (TextUtils.isEmpty(find)) return false;
            return entries.contains(find);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void removePath(String uri) {
        try {
            if (entries == null || entries.isEmpty()) return;
            if (TextUtils.isEmpty(uri)) return;
            entries.remove(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean containsEntry(String uri) {
        try {
            if (entries == null || entries.isEmpty()) return false;
            if (TextUtils.isEmpty(uri)) return false;
            return entries.contains(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean containsNormalized(String uri) {
        try {
            if (entries == null || entries.isEmpty()) return false;
            String find = MainUtil.normalizeUrl(uri);
            if (TextUtils.isEmpty(find)) return false;
            return entries.contains(find);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // blocked links of the host key (the link's host in DialogBlockLink)
    public final int getBlockCount(String key) {
        return countHost(key);
    }

    // blocked links on the host key (the page's host in DialogBlockLink)
    public final int getAllowCount(String key) {
        return countHost(key);
    }

    /**
     * Counts entries whose MainUtil.getHost(uri, true) equals the key exactly. For example, with
     * three entries of which two yield that host, the result is 2. An empty key or a null list
     * gives 0. If an exception is thrown mid-loop, the count reached so far is returned.
     */
    public final int countHost(String key) {
        if (TextUtils.isEmpty(key) || entries == null) return 0;
        int count = 0;
        try {
            for (String uri : entries) {
                if (key.equals(MainUtil.getHost(uri, true))) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
