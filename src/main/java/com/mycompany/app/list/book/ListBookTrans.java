/*
 * Builds the list of DbBookTrans rows on a background task and hands groups, items and check state
 * to a ListTaskListener. In normal mode it starts from the DataBookTrans cache, reads the table
 * when that cache is empty, sorts by the PrefList settings, may split the items into keyed groups,
 * and writes the result back to the cache. In filtering mode it matches the query against the
 * DataBookSearch items instead, with no sorting or grouping, and leaves the cache alone. When the
 * adapter is in select mode, the checked ids become per-item and per-group check arrays. A path or
 * id passed to the task marks target items and the current item.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookTrans extends com.mycompany.app.list.ListTask {
    public Context context;
    /**
     * Chooses the type of the header or single group: 1 when true, 0 otherwise.
     */
    public boolean displayMode;
    public ListTaskListener listener;
    /**
     * Set by setFilter and cleared only by reload, so every load in between filters instead of
     * listing.
     */
    public boolean filtering;
    public String filter;

    public ListTask task;

    public static class ListTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<ListBookTrans> transRef;
        public boolean filtering;
        public String query;
        public String path;
        /**
         * Matched against item ids to pick the current item; -1 from the load methods other than
         * selectItem.
         */
        public long targetId;
        /**
         * True while a match for path is still wanted, so only the first item whose path matches
         * becomes the target.
         */
        public boolean hasTarget;
        /**
         * True when the adapter is in select mode; this fills selected, checked and positions.
         */
        public boolean isAlbumList;
        public boolean started;

        public MainItem.ChildItem current;
        public ArrayList<MainItem.GroupItem> groups;
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<Long> ids;
        public boolean[] checked;
        public int[] positions;
        public boolean[] selected;
        public int checkedCount;
        public ArrayList<Integer> groupIndexes;
        /**
         * Group id of the last target item seen, so consecutive targets in one group check
         * groupIndexes only once.
         */
        public int lastGroupIndex = -1;
        public int targetIndex = -1;

        public ListTask(ListBookTrans trans, long itemId, String matchPath) {
            transRef = new WeakReference<>(trans);
            ListBookTrans fragment = transRef.get();
            if (fragment == null) {
                return;
            }
            targetId = itemId;
            path = matchPath;
            filtering = fragment.filtering;
            query = fragment.filter;
            if (fragment.listener != null) {
                fragment.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            started = true;
            if (transRef == null) {
                return null;
            }
            final ListBookTrans trans = transRef.get();
            if (trans == null || cancelled) {
                return null;
            }

            // A null or empty path means no target is looked for.
            hasTarget = !TextUtils.isEmpty(path);
            List<Long> bookList = null;
            List<MainItem.ChildItem> sourceList = null;
            boolean isQuery = false;
            if (filtering) {
                isQuery = !TextUtils.isEmpty(query);
                // Filtering with an empty query leaves the source null, and the database fallback
                // below is skipped while filtering, so the result is empty.
                sourceList = isQuery ? DataBookSearch.getInstance().items : null;
            } else {
                if (trans.listener != null) {
                    MainListAdapter adapter = trans.listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        isAlbumList = true;
                        bookList = adapter.getCheckedIds();
                    }
                }
                DataBookList dataTrans = DataBookTrans.getInstance();
                sourceList = dataTrans.items;
            }
            childItems = new ArrayList<>();

            if (sourceList != null && !sourceList.isEmpty()) {
                // Copies only the list; the items are the cached objects, so isChecked, target and
                // sort keys are written onto them.
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>(sourceList);
                int size = bookList == null ? 0 : bookList.size();
                int count = 0;
                for (MainItem.ChildItem item : tempList) {
                    if (cancelled) {
                        return null;
                    }
                    // Once as many checked items have been found as there are checked ids, the
                    // rest are set to false without a lookup: with ids {5, 9}, items after the
                    // second match skip contains().
                    if (count < size) {
                        item.isChecked = bookList.contains(item.id);
                        if (item.isChecked) {
                            count++;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    // Only the first cached item whose path matches is marked as the target.
                    item.target = hasTarget && path.equalsIgnoreCase(item.path);
                    // Clearing the flag keeps later items with the same path from becoming targets
                    // too.
                    if (item.target) {
                        hasTarget = false;
                    }
                    // Sort keys are only needed for sorting and grouping, which filtering skips.
                    if (!filtering) {
                        setSortKeys(item);
                    }
                    childItems.add(item);
                }
            }
            if (cancelled) {
                return null;
            }

            // Nothing cached yet, so read the list from the database
            if (!filtering && childItems.isEmpty()) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookTrans.getInstance(trans.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookTrans_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxTime = cursor.getColumnIndex("_time");
                        // The continue below jumps to the loop condition, so rows with an empty
                        // path are skipped and the cursor still advances.
                        do {
                            final String path = cursor.getString(idxPath);
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            MainItem.ChildItem childItem = new MainItem.ChildItem();
                            childItem.id = cursor.getLong(idxId);
                            childItem.path = path;
                            // The path doubles as the title, so title sorting and title matching
                            // use the path for these rows.
                            childItem.title = path;
                            childItem.time = cursor.getLong(idxTime);
                            childItem.type = 0;
                            childItem.color = -855310;
                            childItem.icon = R.drawable.outline_public_black_24;
                            childItem.dateText = MainUtil.formatDate(childItem.time);
                            childItem.subtitle = MainUtil.getDisplayPath(childItem.path, false);
                            // The field is named with this because the loop's local path shadows
                            // it.
                            if (hasTarget && this.path.equalsIgnoreCase(childItem.path)) {
                                hasTarget = false;
                                childItem.target = true;
                            }
                            setSortKeys(childItem);
                            childItems.add(childItem);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is released even when the query or a read
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }
            groups = new ArrayList<>();
            ids = new ArrayList<>();

            // Grouping needs normal mode and a non-zero sort type; the header group added first
            // takes list slot 0, so keyed groups start at index 1.
            boolean isGrouping = !filtering && PrefList.sortType != 0;
            if (isGrouping) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = trans.displayMode ? 1 : 0;
                groups.add(groupItem);
            }

            // Only titles are matched here; database rows carry their path as their title.
            if (isQuery && !childItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(item.title) && item.title.toLowerCase(Locale.US).contains(query)) {
                        tempList.add(item);
                    }
                }
                childItems = tempList;
            }

            if (!childItems.isEmpty()) {
                if (!filtering) {
                    // Sorting before the loop matters because a new group starts whenever groupKey
                    // changes, so equal keys must be adjacent.
                    MainUtil.sortItems(childItems, MainUtil.getSortComparator(
                            PrefList.sortType, PrefList.sortOrder, PrefList.sortExtra));
                }
                // Non-zero only in album mode; the index < size check below then keeps writes
                // inside selected.
                int size = 0;
                if (isAlbumList) {
                    size = childItems.size();
                    selected = new boolean[size];
                }
                int count = 0;
                int countGroup = 0;
                int checkGroup = 0;
                String nameGroup = null;
                int index = 0;
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    ids.add(item.id);
                    if (isGrouping) {
                        // A change of key closes the previous group: keys a, a, b call
                        // addGroup("a", 2, ..., 2) on the third item, and the call after the loop
                        // adds "b" with count 1 and index 3.
                        if (!TextUtils.isEmpty(nameGroup) && !nameGroup.equals(item.groupKey)) {
                            addGroup(trans, groups, nameGroup, countGroup, checkGroup, index);
                            count = 0;
                            countGroup = 0;
                            checkGroup = 0;
                        }
                        nameGroup = item.groupKey;
                        countGroup++;
                        // A group is added after its items, so groups.size() here equals the index
                        // addGroup will give it, and items and their group agree.
                        item.groupId = groups == null ? 0 : groups.size();
                    } else {
                        item.groupId = 0;
                    }
                    // count restarts at each group boundary, so groupIndex is the place within the
                    // group, while index counts across the whole list.
                    item.groupIndex = count;
                    item.index = index;
                    if (item.id == targetId) {
                        current = item;
                    }
                    // checkGroup counts the checked items of the group being built; addGroup
                    // receives it when the group closes.
                    if (item.isChecked && selected != null && index < size) {
                        selected[index] = true;
                        checkedCount++;
                        checkGroup++;
                    }
                    // groupIndexes lists each group that holds a target once, and targetIndex
                    // keeps the overall index of the first target.
                    if (item.target) {
                        if (lastGroupIndex != item.groupId) {
                            lastGroupIndex = item.groupId;
                            if (groupIndexes == null) {
                                groupIndexes = new ArrayList<>();
                            }
                            if (!groupIndexes.contains(item.groupId)) {
                                groupIndexes.add(item.groupId);
                            }
                        }
                        if (targetIndex == -1) {
                            targetIndex = item.index;
                        }
                    }
                    count++;
                    index++;
                    // The item's groupKey has already been read above, so clearing the derived
                    // keys now does not affect grouping.
                    item.titleLower = null;
                    item.pathLower = null;
                    item.groupKey = null;
                    item.groupKeyLower = null;
                }
                if (!TextUtils.isEmpty(nameGroup)) {
                    addGroup(trans, groups, nameGroup, countGroup, checkGroup, index);
                }
            }

            // Without grouping, one group holds every item; when there are no items, 0 == 0 makes
            // allChecked true.
            if (!isGrouping) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = trans.displayMode ? 1 : 0;
                groupItem.count = childItems.size();
                groupItem.checked = checkedCount;
                groupItem.allChecked = groupItem.checked == groupItem.count;
                groups.add(groupItem);
            }

            // Both arrays are indexed by each group's index: checked[i] receives group i's
            // allChecked flag and positions[i] its number of checked items.
            if (isAlbumList && !groups.isEmpty()) {
                int size = groups.size();
                checked = new boolean[size];
                positions = new int[size];
                for(MainItem.GroupItem groupItem : groups) {
                    if (cancelled) {
                        return null;
                    }
                    checked[groupItem.index] = groupItem.allChecked;
                    positions[groupItem.index] = groupItem.checked;
                }
            }

            // The processed unfiltered list replaces the cache that later loads read from.
            if (!filtering) {
                final DataBookList dataTrans = DataBookTrans.getInstance();
                dataTrans.items = childItems;
                dataTrans.itemIds = ids;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (transRef == null) {
                return;
            }
            ListBookTrans trans = transRef.get();
            if (trans == null) {
                return;
            }
            // Clears the link only when it still points here, so a newer task stays referenced.
            if (trans.task == this) {
                trans.task = null;
            }
            // A task cancelled before doInBackground ran sends no onCancel to the listener.
            if (started) {
                if (trans.listener != null) {
                    trans.listener.onCancel();
                }
            }
            path = null;
            current = null;
            groups = null;
            childItems = null;
            ids = null;
            checked = null;
            positions = null;
            selected = null;
            groupIndexes = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (transRef == null) {
                return;
            }
            ListBookTrans trans = transRef.get();
            if (trans == null) {
                return;
            }
            trans.task = null;
            if (cancelled) {
                return;
            }
            if (trans.listener != null) {
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groups;
                config.childItems = childItems;
                config.checked = checked;
                config.positions = positions;
                config.selected = selected;
                config.checkedCount = checkedCount;
                config.indexes = groupIndexes;
                // The index of the first target item, or -1 when no path matched.
                config.position = targetIndex;
                config.count = -1;
                config.childItem = current;
                config.isAlbumList = isAlbumList;
                config.title = query;
                trans.listener.onLoaded(config);
            }
            path = null;
            current = null;
            groups = null;
            childItems = null;
            ids = null;
            checked = null;
            positions = null;
            selected = null;
            groupIndexes = null;
        }
    }

    public ListBookTrans(Context context, boolean displayMode, ListTaskListener listener) {
        this.context = context;
        this.displayMode = displayMode;
        this.listener = listener;
    }

    /**
     * Appends a keyed group whose index is its place in the list; remaining is groupCount minus
     * count, and the caller passes the running item index as groupCount, so keyed groups of 3 and
     * then 2 items get 0 and 3, the number of items in earlier groups.
     */
    public static void addGroup(ListBookTrans trans, List<MainItem.GroupItem> groupList,
                                String name, int count, int check, int groupCount) {
        if (groupList == null) {
            return;
        }
        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        groupItem.index = groupList.size();
        groupItem.type = 0;
        groupItem.key = name;
        groupItem.count = count;
        groupItem.remaining = groupCount - count;
        groupItem.checked = check;
        groupItem.allChecked = groupItem.checked == groupItem.count;
        groupList.add(groupItem);
    }

    /**
     * Fills the lowercased keys that sorting and grouping compare: with sortType 6 the subtitle
     * becomes the group key, and with sortOrder 0 the title is lowercased; other settings leave
     * these keys unset here.
     */
    public static void setSortKeys(MainItem.ChildItem item) {
        if (PrefList.sortType == 6) {
            item.groupKey = item.subtitle;
            item.groupKeyLower = item.groupKey;
            if (!TextUtils.isEmpty(item.groupKey)) {
                item.groupKeyLower = item.groupKeyLower.toLowerCase(Locale.US);
            }
        }
        if (PrefList.sortOrder == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleLower = item.title.toLowerCase(Locale.US);
        }
    }

    @Override
    public final void cancel() {
        // A finished task is left alone; in every case the link is dropped.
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
    public final void loadList(boolean select, boolean checkAll, boolean uncheckAll) {
        cancel();
        task = new ListTask(this, -1L, null);
        task.execute();
    }

    @Override
    public final void setFilter(String query) {
        cancel();
        // Filtering stays on for later loads until reload() turns it off.
        filtering = true;
        filter = query;
        task = new ListTask(this, -1L, null);
        task.execute();
    }

    @Override
    public final void selectItem(long itemId, boolean checkAll) {
        cancel();
        // Only the id is used: the item with this id becomes the current item, and checkAll is
        // ignored.
        task = new ListTask(this, itemId, null);
        task.execute();
    }

    @Override
    public final void loadPath(String path, boolean reload, boolean initPos) {
        cancel();
        // The path marks its first matching item as the target; reload and initPos are ignored.
        task = new ListTask(this, -1L, path);
        task.execute();
    }

    @Override
    public final void reload() {
        // Clears filtering state without starting a task; the next load lists and caches normally.
        filtering = false;
        filter = null;
    }
}
