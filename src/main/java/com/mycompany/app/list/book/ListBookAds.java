/*
 * Builds the list of saved ad-page entries on a background task and hands the result to a
 * listener. Each request method cancels the running task and starts a new inner task, which copies
 * the owner's search state when it is created. The task reuses the entries cached in DataBookAds,
 * or in DataBookSearch when searching. When nothing is cached outside search, it reads the
 * DbBookAds table instead, then sorts and groups the entries and marks checked and highlighted
 * rows. On completion the results reach the listener as a ListTaskConfig and, outside search, are
 * written back into the DataBookAds cache.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps at most one task in the task field; every load method cancels the previous task before
 * storing the new one.
 */
public class ListBookAds extends com.mycompany.app.list.ListTask
{
    public Context context;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;
    /**
     * Picks the view type of the leading group: 1 when true, 0 otherwise.
     */
    public boolean headerFirst;

    /**
     * Cleared by cancel(), and by the task itself on completion or cancellation while this field
     * still points to it.
     */
    public ListTask task;
    /**
     * Read only when a task is constructed; setFilter() turns search on and reload() turns it off.
     */
    public boolean searching;
    public String query;

    public ListBookAds(Context context, boolean headerFirst,
                       com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.headerFirst = headerFirst;
        this.listener = listener;
    }

    /**
     * Holds one build's results in its fields from doInBackground until onPostExecute or
     * onCancelled, which then null them.
     */
    public static class ListTask extends MyAsyncTask {
        /**
         * A weak reference, so a pending task does not keep the owner reachable; every callback
         * returns early once it is gone.
         */
        public final WeakReference<ListBookAds> adsRef;
        /**
         * The entry with this id is reported back as the current item; the load methods other than
         * selectItem pass -1.
         */
        public long targetId;
        /**
         * Matched only against rows read from the database, not against cached entries.
         */
        public String targetPath;
        public MainItem.ChildItem currentItem;
        public boolean hasTarget;
        public boolean isSearch;
        public String searchQuery;
        /**
         * True only outside search when the adapter is in select mode; it enables the per-item and
         * per-group checked arrays.
         */
        public boolean useAdapter;
        public int lastHighlightGroup = -1;
        /**
         * List position of the first highlighted entry, or -1 when none is highlighted.
         */
        public int firstHighlight = -1;
        public int checkedCount;
        public ArrayList<MainItem.GroupItem> groups;
        public ArrayList<MainItem.ChildItem> items;
        public ArrayList<Long> itemIds;
        /**
         * Indexed by each group's groupPos and filled only when useAdapter is set.
         */
        public boolean[] groupChecked;
        public int[] groupCounts;
        public boolean[] itemChecked;
        public ArrayList<Integer> highlightGroups;

        /**
         * Lets onCancelled report a cancellation only for a task whose background work actually
         * began.
         */
        public boolean started;

        public ListTask(ListBookAds ads, long id, String targetPath) {
            adsRef = new WeakReference<>(ads);
            ListBookAds thisAds = adsRef.get();
            if (thisAds == null) {
                return;
            }
            targetId = id;
            this.targetPath = targetPath;

            // Search state is copied here, so a filter set after creation does not affect this
            // run.
            isSearch = thisAds.searching;
            searchQuery = thisAds.query;
            if (thisAds.listener != null) {
                thisAds.listener.onUpdate();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            started = true;
            if (adsRef == null) {
                return null;
            }
            ListBookAds thisAds = adsRef.get();
            if (thisAds == null || cancelled) {
                return null;
            }
            // Cleared after the first database match, so at most one row gets highlighted for the
            // path.
            hasTarget = !TextUtils.isEmpty(targetPath);
            List<?> adapterList = null;
            boolean hasQuery = false;
            // Checked ids are taken from the adapter only outside search; a search with an empty
            // query yields no entries.
            if (isSearch) {
                hasQuery = !TextUtils.isEmpty(searchQuery);
            } else if (thisAds.listener != null) {
                MainListAdapter adapter = thisAds.listener.getAdapter();
                if (adapter != null && adapter.isSelect) {
                    useAdapter = true;
                    adapterList = adapter.getCheckedIds();
                }
            }
            items = new ArrayList<>();
            List<MainItem.ChildItem> pageList;
            if (isSearch) {
                if (hasQuery) {
                    pageList = DataBookSearch.getInstance().items;
                } else {
                    pageList = null;
                }
            } else {
                pageList = DataBookAds.getInstance().items;
            }
            if (pageList != null && !pageList.isEmpty()) {
                // Iterating a copy keeps the loop apart from later changes to the shared cached
                // list, while the entry objects themselves are shared and their flags are updated
                // in place.
                ArrayList<MainItem.ChildItem> copyList = new ArrayList<>(pageList);
                int selectSize = adapterList != null ? adapterList.size() : 0;
                int selectCount = 0;
                for (MainItem.ChildItem item : copyList) {
                    if (cancelled) {
                        return null;
                    }
                    // Once every selected id has been found, later entries are unchecked without a
                    // lookup; with 2 ids selected and both found among the first entries, the rest
                    // skip contains().
                    if (selectCount < selectSize) {
                        item.isChecked = adapterList.contains(item.id);
                        if (item.isChecked) {
                            selectCount += 1;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    item.isHighlight = false;
                    // Search results are never sorted, so they need no sort keys.
                    if (!isSearch) {
                        prepareSortKeys(item);
                    }
                    items.add(item);
                }
            }
            if (cancelled) {
                return null;
            }
            // nothing cached yet, so read the entries from the database
            if (!isSearch && items.isEmpty()) {
                Cursor cursor = null;
                try {
                    // All rows of the table are read; the query passes no selection or order.
                    cursor = DbUtil.query(DbBookAds.getInstance(thisAds.context).getWritableDatabase(),
                            "DbBookAds_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex("_id");
                        int pathIdx = cursor.getColumnIndex("_path");
                        int timeIdx = cursor.getColumnIndex("_time");
                        do {
                            String path = cursor.getString(pathIdx);
                            // A continue inside do-while jumps to the loop condition, so the
                            // cursor still advances past rows with an empty path.
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.id = cursor.getLong(idIdx);
                            item.path = path;
                            item.title = path;
                            item.time = cursor.getLong(timeIdx);
                            item.type = 0;
                            item.color = -855310;
                            item.iconRes = R.drawable.outline_public_black_24;
                            item.dateText = MainUtil.getDateText(item.time);
                            item.host = MainUtil.getHost(path, false);
                            if (hasTarget && targetPath.equalsIgnoreCase(item.path)) {
                                hasTarget = false;
                                item.isHighlight = true;
                            }
                            prepareSortKeys(item);
                            items.add(item);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so the cursor is also closed when reading throws.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }
            groups = new ArrayList<>();
            itemIds = new ArrayList<>();
            // Grouping applies only outside search, and only when the group preference is
            // non-zero; a leading header group is added first.
            boolean joinGroup = !isSearch && PrefList.bookGroup != 0;
            if (joinGroup) {
                MainItem.GroupItem item = new MainItem.GroupItem();
                item.viewType = thisAds.headerFirst ? 1 : 0;
                groups.add(item);
            }
            // Filtering runs only in search mode and compares the lower-cased title with the query
            // exactly as stored.
            if (hasQuery && !items.isEmpty()) {
                ArrayList<MainItem.ChildItem> filterList = new ArrayList<>();
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.title)) {
                        continue;
                    }
                    if (item.title.toLowerCase(Locale.US).contains(searchQuery)) {
                        filterList.add(item);
                    }
                }
                items = filterList;
            }
            if (!items.isEmpty()) {
                if (!isSearch) {
                    // Sorting must come before grouping, because groups are cut wherever
                    // consecutive entries change group key.
                    MainUtil.sortList(items, MainUtil.getSortMode(PrefList.bookGroup, PrefList.bookSort, PrefList.bookOrder));
                }
                int groupCount = 0;
                int groupSize = 0;
                int groupChecked = 0;
                int itemCount = 0;
                String lastStr = null;
                int itemSize = 0;
                if (useAdapter) {
                    itemSize = items.size();
                    itemChecked = new boolean[itemSize];
                }
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    itemIds.add(item.id);
                    if (joinGroup) {
                        // A group is closed when the key changes after a non-empty key. With keys
                        // a, a, b, the third entry closes group a with size 2, and the counters
                        // restart for b.
                        if (!TextUtils.isEmpty(lastStr)
                                && !lastStr.equals(item.groupKey)) {
                            addGroup(thisAds, groups, lastStr, groupSize, groupChecked,
                                    itemCount);
                            groupCount = 0;
                            groupSize = 0;
                            groupChecked = 0;
                        }
                        lastStr = item.groupKey;
                        groupSize += 1;
                        // groups.size() equals the index the current group will get from addGroup,
                        // since that group is added only once it closes. After the header, the
                        // first group's entries get groupPos 1.
                        item.groupPos = groups != null ? groups.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    // childPos counts within the current group, while listPos counts across the
                    // whole list.
                    item.childPos = groupCount;
                    item.listPos = itemCount;
                    if (item.id == targetId) {
                        currentItem = item;
                    }
                    if (item.isChecked) {
                        // The itemCount bound keeps the write inside the array sized to items;
                        // with useAdapter off the array is null and nothing is counted.
                        if (itemChecked != null && itemCount < itemSize) {
                            itemChecked[itemCount] = true;
                            checkedCount += 1;
                            groupChecked += 1;
                        }
                    }
                    if (item.isHighlight) {
                        // A group is recorded once per run of highlighted entries, and contains()
                        // stops duplicates when highlights return to a group later.
                        if (lastHighlightGroup != item.groupPos) {
                            lastHighlightGroup = item.groupPos;
                            if (highlightGroups == null) {
                                highlightGroups = new ArrayList<>();
                            }
                            if (!highlightGroups.contains(item.groupPos)) {
                                highlightGroups.add(item.groupPos);
                            }
                        }
                        if (firstHighlight == -1) {
                            firstHighlight = item.listPos;
                        }
                    }
                    groupCount += 1;
                    itemCount += 1;
                    // Sort keys are dropped after use; prepareSortKeys rebuilds them for cached
                    // entries on the next run.
                    item.titleSortKey = null;
                    item.extraSortKey = null;
                    item.groupKey = null;
                    item.groupSortKey = null;
                }
                // The loop only closes a group on a key change, so the last group is added here
                // with itemCount equal to the total.
                if (!TextUtils.isEmpty(lastStr)) {
                    addGroup(thisAds, groups, lastStr, groupSize, groupChecked, itemCount);
                }
            }
            // Without grouping, one group holds every entry; with no entries, 0 checked of 0 makes
            // allChecked true.
            if (!joinGroup) {
                MainItem.GroupItem item = new MainItem.GroupItem();
                item.viewType = thisAds.headerFirst ? 1 : 0;
                item.childCount = items.size();
                item.checkedCount = checkedCount;
                item.allChecked = item.checkedCount == item.childCount;
                groups.add(item);
            }
            // Every group item is written at its groupPos, so each position is expected to fall
            // inside the array of groups.size() slots.
            if (useAdapter && !groups.isEmpty()) {
                int groupSize = groups.size();
                this.groupChecked = new boolean[groupSize];
                groupCounts = new int[groupSize];
                for (MainItem.GroupItem item : groups) {
                    if (cancelled) {
                        return null;
                    }
                    this.groupChecked[item.groupPos] = item.allChecked;
                    groupCounts[item.groupPos] = item.checkedCount;
                }
            }
            // Stores the sorted, positioned entries as the cache that the next non-search run
            // copies.
            if (!isSearch) {
                DataBookList list = DataBookAds.getInstance();
                list.items = items;
                list.itemIds = itemIds;
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (adsRef == null) {
                return;
            }
            ListBookAds thisAds = adsRef.get();
            if (thisAds == null) {
                return;
            }
            // The owner's task reference is cleared on both paths when it still points to this
            // task, so a new request is not blocked by a finished task.
            if (thisAds.task == this) {
                thisAds.task = null;
            }
            // Listeners hear of a cancellation only if doInBackground had begun.
            if (started && thisAds.listener != null) {
                thisAds.listener.onCancel();
            }
            // Releases the result lists so a cancelled task holds no entries.
            targetPath = null;
            currentItem = null;
            groups = null;
            items = null;
            itemIds = null;
            groupChecked = null;
            groupCounts = null;
            itemChecked = null;
            highlightGroups = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (adsRef == null) {
                return;
            }
            ListBookAds thisAds = adsRef.get();
            if (thisAds == null) {
                return;
            }
            if (thisAds.task == this) {
                thisAds.task = null;
            }
            // The owner's task reference is cleared before this check, so a cancelled run still
            // frees the slot but delivers nothing.
            if (cancelled) {
                return;
            }
            if (thisAds.listener != null) {
                // The config maps the fields this way: group checked flags go to checked,
                // per-group checked counts to positions, per-item flags to selected, highlighted
                // group indexes to indexes and the first highlight to position.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groups;
                config.childItems = items;
                config.checked = groupChecked;
                config.positions = groupCounts;
                config.selected = itemChecked;
                config.checkedCount = checkedCount;
                // page is fixed at -1 for this list.
                config.page = -1;
                config.indexes = highlightGroups;
                config.position = firstHighlight;
                config.childItem = currentItem;
                config.isAlbumList = useAdapter;
                config.title = searchQuery;
                thisAds.listener.onLoaded(config);
            }
            // The listener now holds the lists through the config, so the task drops its own
            // references.
            targetPath = null;
            currentItem = null;
            groups = null;
            items = null;
            itemIds = null;
            groupChecked = null;
            groupCounts = null;
            itemChecked = null;
            highlightGroups = null;
        }
    }

    @Override
    public final void cancel() {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void loadList(boolean checkAll, boolean allDisable, boolean multiButton) {
        cancel();
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void reload() {
        searching = false;
        query = null;
    }

    @Override
    public final void setFilter(String filter) {
        cancel();
        searching = true;
        query = filter;
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void loadPath(String path, boolean lastReload, boolean driveMode) {
        cancel();
        task = new ListTask(this, -1, path);
        task.execute();
    }

    @Override
    public final void selectItem(long id, boolean multi) {
        cancel();
        task = new ListTask(this, id, null);
        task.execute();
    }

    /**
     * startIndex is the group's first list position. Closing a 3-entry group when the fourth entry
     * arrives gives itemCount 3 and startIndex 0.
     */
    public static void addGroup(ListBookAds thisAds, List<MainItem.GroupItem> groups, String lastStr,
                                int groupSize, int groupChecked, int itemCount) {
        if (groups == null) {
            return;
        }
        MainItem.GroupItem item = new MainItem.GroupItem();
        item.childCount = groupSize;
        item.groupPos = groups.size();
        item.viewType = 0;
        item.title = lastStr;
        item.checkedCount = groupChecked;
        item.allChecked = item.checkedCount == item.childCount;
        item.startIndex = itemCount - groupSize;
        groups.add(item);
    }

    /**
     * Group mode 6 groups entries by host, using a lower-cased copy as the group sort key; sort
     * mode 0 adds a lower-cased title key.
     */
    public static void prepareSortKeys(MainItem.ChildItem item) {
        if (PrefList.bookGroup == 6) {
            item.groupKey = item.host;
            item.groupSortKey = item.groupKey;
            if (!TextUtils.isEmpty(item.groupKey)) {
                item.groupSortKey = item.groupSortKey.toLowerCase(Locale.US);
            }
        }
        if (PrefList.bookSort == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleSortKey = item.title.toLowerCase(Locale.US);
        }
    }
}
