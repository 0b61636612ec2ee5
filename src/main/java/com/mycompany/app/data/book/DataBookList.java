/*
 * Base for the cache classes. It keeps two parallel lists in which each position holds a child
 * item and its key, and every lookup finds the key's index in itemIds and reads the same index in
 * items. Only addItem and putItem insert, and both skip non-positive ids. startFind lends both
 * lists to the shared DataBookSearch instance. endFind either takes that instance's lists back or
 * clears this cache, and in both cases it empties the search slots.
 */
package com.mycompany.app.data.book;

import android.text.TextUtils;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBookList {

    /**
     * Kept index-aligned with itemIds. Adding or removing at an index in only one list would send
     * every later lookup to the wrong item.
     */
    public List<MainItem.ChildItem> items;

    public List<Long> itemIds;

    /**
     * Ids 5 of type 1 and 5 of type 8 get keys 5 and -5, so both are kept. A later item whose key
     * is already present is ignored.
     */
    public final void addItem(MainItem.ChildItem item) {
        if (item == null) return;
        long id = item.id;
        if (id <= 0) return;
        // items of type 8 are keyed by their negated id
        if (item.type == 8) {
            id = -id;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        if (itemIds == null) {
            itemIds = new ArrayList<>();
        } else if (itemIds.contains(id)) {
            return;
        }
        items.add(item);
        itemIds.add(id);
    }

    /**
     * Matches against the stored key, so a type 8 item is removed only by its negated id. Both
     * lists lose the same index so they stay aligned.
     */
    public final void removeItem(long id) {
        if (id == 0) return;
        if (itemIds != null && !itemIds.isEmpty()) {
            int index = itemIds.indexOf(id);
            if (index >= 0) {
                if (items != null && index < items.size()) {
                    items.remove(index);
                }
                if (itemIds != null && index < itemIds.size()) {
                    itemIds.remove(index);
                }
            }
        }
    }

    public final void removeUserItem() {
        if (TextUtils.isEmpty("sb_user_filter_path")) return;
        if (items == null) return;
        for (MainItem.ChildItem item : items) {
            if (item == null) continue;
            if ("sb_user_filter_path".equals(item.path)) {
                removeItem(item.id);
                // Stops after the first match, which also avoids continuing the iteration after
                // removeItem has changed the list.
                break;
            }
        }
    }

    public final MainItem.ChildItem getItem(long id) {
        if (id <= 0) return null;
        if (itemIds != null && !itemIds.isEmpty()) {
            int index = itemIds.indexOf(id);
            if (index >= 0) {
                if (items != null && index < items.size()) {
                    return items.get(index);
                }
            }
        }
        return null;
    }

    public final void clearCache() {
        items = null;
        itemIds = null;
    }

    public final void endFind(boolean shared) {
        if (shared) {
            items = DataBookSearch.getInstance().items;
            itemIds = DataBookSearch.getInstance().itemIds;
        } else {
            items = null;
            itemIds = null;
        }
        DataBookSearch.getInstance().items = null;
        DataBookSearch.getInstance().itemIds = null;
    }

    /**
     * Changes the cached object in place, so every holder of that object sees the new values. For
     * type 8, the title and path info pass through MainUtil first.
     */
    public final void updateItem(int type, long id, String path, String title) {
        if (id <= 0 || TextUtils.isEmpty(path)) return;
        if (items == null || items.isEmpty()) return;
        if (itemIds == null || itemIds.isEmpty()) return;

        if (type == 8) {
            id = -id;
        }
        int index = itemIds.indexOf(id);
        if (index >= 0 && index < items.size()) {
            MainItem.ChildItem item = items.get(index);
            item.type = type;
            item.path = path;

            if (type == 8) {
                item.title = MainUtil.convertTitle(title);
                item.pathInfo = MainUtil.getPathInfo(path);
            } else {
                item.title = title;
            }
        }
    }

    public final void startFind() {
        DataBookSearch.getInstance().items = items;
        DataBookSearch.getInstance().itemIds = itemIds;
    }

    /**
     * Replaces the item at its key's index without changing order. If the key is absent or the
     * cache is empty, it appends through addItem instead.
     */
    public final void putItem(MainItem.ChildItem item) {
        if (item == null || item.id <= 0) return;
        if (items == null || items.isEmpty()) {
            addItem(item);
            return;
        }
        if (itemIds == null || itemIds.isEmpty()) {
            addItem(item);
            return;
        }

        long id = item.type == 8 ? -item.id : item.id;
        int index = itemIds.indexOf(id);
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
        } else {
            addItem(item);
        }
    }
}
