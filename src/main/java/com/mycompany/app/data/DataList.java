package com.mycompany.app.data;

import android.text.TextUtils;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded file list of one list screen: items and, at the same index, their paths. scanList
 * collects the files a folder scan finds until the list task takes them.
 */
public abstract class DataList {
    /**
     * items and pathList stay in step, index for index, so a removal must hit both lists.
     */
    public List<MainItem.ChildItem> items;
    public List<String> pathList;
    public ArrayList<MainUri.UriItem> scanList;

    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    public final MainItem.ChildItem getItem(int index) {
        List<MainItem.ChildItem> list = items;
        // An unknown path gives -1 here, so getItem(path) returns null for it.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public final MainItem.ChildItem getItem(String path) {
        return getItem(indexOf(path));
    }

    // Position of path in the list, or -1
    public final int indexOf(String path) {
        List<String> list = pathList;
        // A null or empty path is -1 without a search.
        if (list == null || TextUtils.isEmpty(path)) {
            return -1;
        }
        return list.indexOf(path);
    }

    public final boolean hasItem(String path) {
        return indexOf(path) >= 0;
    }

    // A file found by a scan
    public final void addItem(MainUri.UriItem item) {
        if (item == null) {
            return;
        }
        // The list is made on the first file a scan finds.
        if (scanList == null) {
            scanList = new ArrayList<>();
        }
        scanList.add(item);
    }

    public final void clearCache() {
        items = null;
        pathList = null;
    }

    /**
     * Parks the full list in DataSearch while a find runs; the list task then filters from there
     * and keeps its result here.
     */
    public final void startFind() {
        DataSearch search = DataSearch.getInstance();
        // The same list objects are parked, not copies.
        search.items = items;
        search.pathList = pathList;
    }

    /**
     * Ends a find: with restore the parked full list comes back, otherwise the list is dropped
     * so that it loads again.
     */
    public final void endFind(boolean restore) {
        DataSearch search = DataSearch.getInstance();
        if (restore) {
            items = search.items;
            pathList = search.pathList;
        } else {
            clearCache();
        }
        // The parked lists are dropped either way, so a second endFind brings back nulls.
        search.items = null;
        search.pathList = null;
    }
}
