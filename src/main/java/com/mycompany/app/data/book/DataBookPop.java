/*
 * Holds one lazily created shared instance that adds a list of distinct non-empty URI strings to
 * the inherited item cache. Strings go in with addEntry and out with removePath. Queries check the
 * raw string, its MainUtil.normalizeUrl form, or the normalized first argument followed by the raw
 * second. When the list is null or empty, queries return false, and any exception is printed
 * rather than thrown.
 */
package com.mycompany.app.data.book;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBookPop extends DataBookList {

    public static DataBookPop _instance;

    /**
     * The unsynchronized check keeps later calls lock-free. The synchronized recheck stops two
     * callers from both creating an instance.
     */
    public static DataBookPop getInstance() {
        if (_instance == null) {
            synchronized (DataBookPop.class) {
                if (_instance == null) {
                    _instance = new DataBookPop();
                }
            }
        }
        return _instance;
    }

    public List<String> entries;

    /**
     * Empty or null input is dropped before the list is touched. The first accepted string creates
     * the list, and repeats of a stored string are skipped.
     */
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

    public final void removePath(String uri) {
        try {
            if (entries == null || entries.isEmpty()) return;
            if (TextUtils.isEmpty(uri)) return;
            entries.remove(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact string comparison only, with no normalization. An empty query returns false.
     */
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

    /**
     * The first URI is matched in normalized form and the second in raw form. An empty normalized
     * first URI makes the result false without trying the second.
     */
    public final boolean containsAnyOf(String uri, String uri2) {
        try {
            if (entries == null || entries.isEmpty()) return false;
            String find = MainUtil.normalizeUrl(uri);
            if (TextUtils.isEmpty(find)) return false;
            if (entries.contains(find)) return true;
            if (TextUtils.isEmpty(uri2)) return false;
            return entries.contains(uri2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
