/*
 * Builds the grouped, sorted list of saved book entries on a background task and hands the result
 * to a listener. Each public request cancels any running task and starts a new ListTask, which
 * copies the search state when it is built. The task reads the shared DataBookCmp cache, or the
 * search cache when searching, and falls back to querying the DbBookCmp table when the non-search
 * cache is empty. It then marks checked and highlighted entries, sorts them and splits them into
 * groups. A non-search run writes its sorted list back into DataBookCmp, and results reach the
 * caller through onLoaded, or through onCancel when a started task is cancelled.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookCmp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the request state that the task reads: searching and query are copied once when a ListTask
 * is built, so changing them later affects only later tasks.
 */
public class ListBookCmp extends com.mycompany.app.list.ListTask {
    public Context context;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;
    public boolean newestFirst;
    public boolean searching;
    public String query;
    /**
     * The task currently running, or null; each request calls cancel() to stop the previous task
     * before storing a new one.
     */
    public ListTask task;

    /**
     * Does the loading off the main thread; its fields carry results from doInBackground to
     * onPostExecute, which passes them on and then drops them.
     */
    public static class ListTask extends MyAsyncTask {
        public long targetId;
        public String pathFilter;
        public boolean fromSearch;
        public String queryText;
        public boolean isFilter;

        public ArrayList<MainItem.GroupItem> groups;
        public ArrayList<MainItem.ChildItem> items;
        public ArrayList<Long> ids;
        public MainItem.ChildItem current;
        /**
         * Indexed by group position: whether every child of the group is checked, and how many
         * are. Built only for album lists.
         */
        public boolean[] checked;
        public int[] positions;
        /**
         * One entry per child in final list order, true when that child is checked; allocated only
         * when isAlbumList is set.
         */
        public boolean[] selected;
        public int checkCount;
        public boolean isAlbumList;
        /**
         * Together with indexes, tracks the groups that hold a highlighted item; lastGroup skips
         * the contains check for consecutive items in the same group.
         */
        public int lastGroup = -1;
        public ArrayList<Integer> indexes;
        /**
         * List position of the first highlighted item, or -1 when there is none.
         */
        public int position = -1;

        /**
         * Held weakly so a running task does not keep the ListBookCmp alive; every callback
         * returns early once it is gone.
         */
        public final WeakReference<ListBookCmp> owner;
        /**
         * Set when doInBackground begins, so onCancelled reports onCancel only for a task that
         * actually ran.
         */
        public boolean started;

        /**
         * Copies searching and query from the owner so the task works on a fixed snapshot, and
         * tells the listener an update is starting. If the owner is already gone, the other fields
         * keep their defaults.
         */
        public ListTask(ListBookCmp callerTask, long targetId, String pathFilter) {
            owner = new WeakReference<>(callerTask);
            ListBookCmp dialog = owner.get();
            if (dialog == null) return;
            this.targetId = targetId;
            this.pathFilter = pathFilter;
            fromSearch = dialog.searching;
            queryText = dialog.query;
            if (dialog.listener != null)
                dialog.listener.onUpdate();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            started = true;
            if (owner == null) return null;
            ListBookCmp dialog = owner.get();
            if (dialog == null || this.cancelled) return null;
            // A path filter only highlights matching items; it never removes any.
            isFilter = !TextUtils.isEmpty(pathFilter);
            // True only for a search with non-empty text; only then are items narrowed by name
            // further down.
            boolean hasFilter = fromSearch && !TextUtils.isEmpty(queryText);
            List<MainItem.ChildItem> totalList = null;
            List iSet = null;
            // Checked ids come from the adapter only outside search and only while it is in select
            // mode; that mode also turns on isAlbumList and, with it, the per-item selected array.
            if (!fromSearch) {
                if (dialog.listener != null) {
                    MainListAdapter listAdapter = dialog.listener.getAdapter();
                    if (listAdapter != null && listAdapter.isSelect) {
                        isAlbumList = true;
                        iSet = listAdapter.getCheckedIds();
                    }
                }
            }
            items = new ArrayList<>();
            List<MainItem.ChildItem> dataItems;
            // A search with empty text loads no items at all; outside search the shared list cache
            // is used.
            if (fromSearch) {
                if (hasFilter) {
                    dataItems = DataBookSearch.getInstance().items;
                } else {
                    dataItems = null;
                }
            } else {
                dataItems = DataBookCmp.getInstance().items;
            }
            if (dataItems != null && !dataItems.isEmpty()) {
                // Iterates over a copy, so the cached list can be replaced while this loop runs;
                // the items are the same objects, so their flags change in place.
                totalList = new ArrayList<>(dataItems);
                int checkFound = 0;
                int checkMax = 0;
                if (iSet != null) {
                    checkMax = iSet.size();
                }
                for (MainItem.ChildItem item : totalList) {
                    if (this.cancelled) return null;
                    // Once as many matches have been found as there are checked ids, the rest are
                    // cleared without a lookup. For example, with 2 checked ids, every item after
                    // the second match is set unchecked directly.
                    if (checkFound < checkMax) {
                        item.isChecked = iSet.contains(item.id);
                        if (item.isChecked) {
                            checkFound++;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    item.isHighlight = isFilter && pathFilter.equals(item.path);
                    // Search results keep their existing keys; only list items get the grouping
                    // and sort keys that the sort and grouping below read.
                    if (!fromSearch) {
                        normalizeChild(item);
                    }
                    items.add(item);
                }
            }
            if (this.cancelled) return null;

            // Nothing cached yet, so read the list from the database
            boolean needLoad = false;
            if (!fromSearch && items.isEmpty()) {
                needLoad = true;
            }
            if (needLoad) {
                Cursor cursor = null;
                try {
                    // The column indexes are looked up once per cursor, before the row loop.
                    cursor = DbUtil.query(DbBookCmp.getInstance(dialog.context).getWritableDatabase(),
                            "DbBookCmp_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int ID_COL = cursor.getColumnIndex("_id");
                        int PATH_COL = cursor.getColumnIndex("_path");
                        int NAME_COL = cursor.getColumnIndex("_name");
                        int COUNT_COL = cursor.getColumnIndex("_count");
                        int INDEX_COL = cursor.getColumnIndex("_index");
                        int PAGE_COL = cursor.getColumnIndex("_page");
                        int TIME_COL = cursor.getColumnIndex("_time");
                        // Stops early on cancellation; the rows read so far stay in items, but the
                        // check after the cursor closes then returns null.
                        do {
                            String name = cursor.getString(NAME_COL);
                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.id = cursor.getLong(ID_COL);
                            item.path = cursor.getString(PATH_COL);
                            item.count = (int)cursor.getLong(COUNT_COL);
                            item.index = (int)cursor.getLong(INDEX_COL);
                            item.page = cursor.getInt(PAGE_COL);
                            // The book key is derived from count, index, path and page, so it must
                            // be set after those fields.
                            item.bookKey = MainUtil.getBookKey(item.count, item.index, item.path, item.page);
                            item.time = cursor.getLong(TIME_COL);
                            item.name = name;
                            item.type = 11;
                            item.backColor = -855310;
                            item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_image_black_24;
                            item.dateText = MainUtil.getDateText(item.time);
                            item.pageText = MainUtil.getPageText(item.count, item.index);
                            if (isFilter) {
                                item.isHighlight = pathFilter.equals(item.path);
                            }
                            normalizeChild(item);
                            items.add(item);
                        } while (!this.cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // A failed query or row read is only logged; any rows read before it are kept
                    // and the task continues.
                    e.printStackTrace();
                }
                // Closed outside the try, so the cursor is closed after a failure too.
                if (cursor != null) {
                    cursor.close();
                }
                if (this.cancelled) return null;
            }

            groups = new ArrayList<>();
            ids = new ArrayList<>();
            boolean needGroup = false;
            // Grouping applies only outside search and only when the group type preference is
            // nonzero.
            if (!fromSearch && PrefList.cmpGroupType != 0) {
                needGroup = true;
            }
            String oldKey = null, oldValue = null;
            // A leading header group is added first, so the first real group gets position 1 and
            // later addGroup positions follow it.
            if (needGroup) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = dialog.newestFirst ? 1 : 0;
                groups.add(groupItem);
            }
            // Keeps only items whose name, lowercased with Locale.US, contains queryText as given;
            // entries without a name are dropped.
            if (hasFilter && !items.isEmpty()) {
                ArrayList<MainItem.ChildItem> list = new ArrayList<>();
                for (MainItem.ChildItem item : items) {
                    if (this.cancelled) return null;
                    if (!TextUtils.isEmpty(item.name)
                            && item.name.toLowerCase(Locale.US).contains(queryText)) {
                        list.add(item);
                    }
                }
                items = list;
            }
            if (!items.isEmpty()) {
                if (!fromSearch) {
                    // Search results are not sorted here and keep the search cache's order.
                    int kind = MainUtil.getSortType(PrefList.cmpGroupType, PrefList.cmpSortType, PrefList.cmpSortOrder);
                    MainUtil.sortList(items, kind);
                }
                int childIndex = 0;
                int childCount = 0;
                int groupCheck = 0;
                int childPos = 0;
                int childSize = 0;
                // childSize bounds the selected array; it stays 0 when this is not an album list,
                // so no item is marked selected.
                if (isAlbumList) {
                    childSize = items.size();
                    selected = new boolean[childSize];
                }
                for (MainItem.ChildItem item : items) {
                    if (this.cancelled) return null;
                    if (item == null) {
                        continue;
                    }
                    ids.add(item.id);
                    // A group closes whenever groupKey changes, so this relies on the sort above
                    // placing equal keys next to each other; equal keys split by another key would
                    // form two groups.
                    if (needGroup) {
                        // A new group key closes the previous group
                        boolean fill = false;
                        // The first item has no previous key, so no group is closed for it.
                        if (!TextUtils.isEmpty(oldKey)) {
                            fill = !oldKey.equals(item.groupKey);
                        }
                        if (fill) {
                            // Gets childPos, the position just past the closed group, from which
                            // addGroup computes the group's start index.
                            addGroup(dialog, groups, oldValue, childCount,
                                    groupCheck, childPos);
                            childIndex = 0;
                            childCount = 0;
                            groupCheck = 0;
                        }
                        oldKey = item.groupKey;
                        // oldValue is overwritten for each item, so a group's title is the name of
                        // its last item.
                        oldValue = item.name;
                        childCount++;
                        // Items take the position their group will get when it closes, which
                        // equals groups.size() before addGroup appends it.
                        item.groupPos = groups != null ? groups.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    item.childPos = childIndex;
                    item.listPos = childPos;
                    if (item.id == targetId) {
                        current = item;
                    }
                    // Checked items count only for album lists, where selected exists; otherwise
                    // checkCount stays 0.
                    if (item.isChecked) {
                        if (selected != null && childPos < childSize) {
                            selected[childPos] = true;
                            checkCount++;
                            groupCheck++;
                        }
                    }
                    if (item.isHighlight) {
                        // Records each group that holds a highlighted item once.
                        if (lastGroup != item.groupPos) {
                            lastGroup = item.groupPos;
                            if (indexes == null) {
                                indexes = new ArrayList<>();
                            }
                            if (!indexes.contains(item.groupPos)) {
                                indexes.add(item.groupPos);
                            }
                        }
                        if (position == -1) {
                            position = item.listPos;
                        }
                    }
                    childIndex++;
                    childPos++;
                    // The temporary sort and group keys are cleared so cached items do not keep
                    // them; normalizeChild sets them again on the next list run when the
                    // preferences call for them.
                    item.sortText = null;
                    item.sortSubText = null;
                    item.groupKey = null;
                    item.groupText = null;
                }
                // Closes the last group, which no key change ended; it is skipped if the last item
                // had no name.
                if (!TextUtils.isEmpty(oldValue)) {
                    addGroup(dialog, groups, oldValue, childCount,
                            groupCheck, childPos);
                }
            }
            // Without grouping, a single group holds every item; allChecked is also true for an
            // empty list, since 0 equals 0.
            if (!needGroup) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = dialog.newestFirst ? 1 : 0;
                groupItem.childCount = items.size();
                groupItem.checkedCount = checkCount;
                groupItem.allChecked = groupItem.checkedCount == groupItem.childCount;
                groups.add(groupItem);
            }
            // checked and positions are indexed by each group's position field.
            if (isAlbumList && !groups.isEmpty()) {
                checked = new boolean[groups.size()];
                positions = new int[groups.size()];
                for (MainItem.GroupItem group : groups) {
                    if (this.cancelled) return null;
                    checked[group.position] = group.allChecked;
                    positions[group.position] = group.checkedCount;
                }
            }
            if (!fromSearch) {
                DataBookList bookList = DataBookCmp.getInstance();
                // Publishes the sorted list result as the shared cache. The next non-search run
                // reads it back instead of querying the database.
                bookList.items = items;
                bookList.itemIds = ids;
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (owner == null) return;
            ListBookCmp dialog = owner.get();
            if (dialog == null) return;
            // Clears the owner's reference only if it still points to this task.
            if (dialog.task == this) {
                dialog.task = null;
            }
            if (started && dialog.listener != null) {
                dialog.listener.onCancel();
            }

            // Drops the result references, so the task holds no lists after it ends.
            pathFilter = null;
            current = null;
            groups = null;
            items = null;
            ids = null;
            checked = null;
            positions = null;
            selected = null;
            indexes = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (owner == null) return;
            ListBookCmp dialog = owner.get();
            if (dialog == null) return;
            dialog.task = null;
            // A cancelled task delivers nothing to the listener.
            if (this.cancelled) return;

            if (dialog.listener != null) {
                // The config receives the lists themselves, so the listener keeps them after this
                // task nulls its own references below.
                com.mycompany.app.list.ListTask.ListTaskConfig config = new com.mycompany.app.list.ListTask.ListTaskConfig();
                config.groupItems = groups;
                config.childItems = items;
                config.checked = checked;
                config.positions = positions;
                config.selected = selected;
                config.checkedCount = checkCount;
                config.count = -1;
                config.indexes = indexes;
                config.position = position;
                config.childItem = current;
                config.isAlbumList = isAlbumList;
                config.title = queryText;
                dialog.listener.onLoaded(config);
            }

            pathFilter = null;
            current = null;
            groups = null;
            items = null;
            ids = null;
            checked = null;
            positions = null;
            selected = null;
            indexes = null;
        }
    }

    public ListBookCmp(Context context, boolean newestFirst, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.newestFirst = newestFirst;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        // Only a task that has not finished is cancelled; a running doInBackground stops at its
        // next cancelled check and returns null.
        if (this.task != null && this.task.status != MyAsyncTask.Status.FINISHED) {
            this.task.cancel(false);
        }
        this.task = null;
    }

    @Override
    public final void loadList(boolean isSearch, boolean isDel, boolean isPdf) {
        cancel();
        // The flags are not used; the rerun uses the current search state, which stays set until
        // reload() clears it.
        final ListBookCmp.ListTask task = this.task = new ListTask(this, -1, null);
        task.execute(new Void[0]);
    }

    @Override
    public final void setFilter(String query) {
        cancel();
        searching = true;
        this.query = query;
        // searching and query must be set before the task is built, because its constructor copies
        // them.
        final ListBookCmp.ListTask task = this.task = new ListTask(this, -1, null);
        task.execute(new Void[0]);
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void selectItem(long targetId, boolean newScroll) {
        cancel();
        // targetId selects the item passed to the listener as the current item.
        final ListBookCmp.ListTask task = this.task = new ListTask(this, targetId, null);
        task.execute(new Void[0]);
    }

    @Override
    public final void loadPath(String filter, boolean isBottom, boolean scroll) {
        cancel();
        // The filter highlights items whose path equals it and sets position to the first such
        // item.
        final ListBookCmp.ListTask task = this.task = new ListTask(this, -1, filter);
        task.execute(new Void[0]);
    }

    @Override
    public final void reload() {
        searching = false;
        query = null;
    }

    /**
     * Sets the keys that sorting and grouping read. Group type 2 groups by path, with the
     * lowercased name as group text; sort type 0 uses the lowercased name and sortNumber = index *
     * 10 + page, so index 3 and page 2 give 32.
     */
    public static void normalizeChild(MainItem.ChildItem dataItem) {
        if (PrefList.cmpGroupType == 2) {
            dataItem.groupKey = dataItem.path;
            dataItem.groupText = dataItem.name;
            if (!TextUtils.isEmpty(dataItem.groupText)) {
                dataItem.groupText = dataItem.groupText.toLowerCase(Locale.US);
            }
        }
        if (PrefList.cmpSortType == 0) {
            if (!TextUtils.isEmpty(dataItem.name)) {
                dataItem.sortText = dataItem.name.toLowerCase(Locale.US);
            }
            dataItem.sortNumber = dataItem.index * 10 + dataItem.page;
        }
    }

    /**
     * Appends a closed group at the next position. startIndex counts back from itemSize, so
     * itemSize 7 with itemCount 3 gives 4; allChecked holds only when every child was counted as
     * checked.
     */
    public static void addGroup(ListBookCmp owner, List<MainItem.GroupItem> groups,
            String value, int itemCount, int selectCount, int itemSize) {
        if (groups == null) return;
        MainItem.GroupItem group = new MainItem.GroupItem();
        group.position = groups.size();
        group.type = 0;
        group.title = value;
        group.childCount = itemCount;
        group.startIndex = itemSize - itemCount;
        group.checkedCount = selectCount;
        group.allChecked = (group.checkedCount == group.childCount);
        groups.add(group);
    }
}
