/*
 * Builds the browsing-history list for a list screen: it keeps only entries newer than the
 * configured age limit and the secret-mode start time, can filter them by a search string, groups
 * and sorts them, and tracks which ones are checked. Each load, filter, select or path request
 * cancels any running background task and starts a new one, which copies the search state and
 * target id when it is built. The background pass reads the in-memory history or search cache and,
 * outside search mode, falls back to the history database table when that yields nothing. It then
 * sorts, groups and records checked positions, writes non-search results back into the history
 * cache and hands them to the listener on the UI side.
 */
package com.mycompany.app.list.book;

import util.StringUtil;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookHistory extends com.mycompany.app.list.ListTask {

    /**
     * The one background load in flight; cleared by cancel() and by the task's own completion
     * callbacks once it finishes.
     */
    public ListTask task;

    /**
     * Search state read by each new task at construction; set by setFilter and cleared by reload,
     * which does not start a load itself.
     */
    public boolean isSearch;
    public String searchText;

    public Context context;
    /**
     * Selects view type 1 for the header group item when true and 0 otherwise.
     */
    public boolean headerMode;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;

    public ListBookHistory(Context context, boolean headerMode, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.headerMode = headerMode;
        this.listener = listener;
    }

    /**
     * Only a task that has not reached FINISHED is cancelled, with false so a running background
     * pass is not interrupted but sees the cancelled flag at its next check. The field is dropped
     * in every case so a later request starts fresh.
     */
    @Override
    public final void cancel() {
        MyAsyncTask task = this.task;
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        this.task = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    /**
     * The flags are not used; every call rebuilds the whole list with no target item.
     */
    @Override
    public final void loadList(boolean reset, boolean force, boolean update) {
        cancel();
        task = new ListTask(this, -1L);
        task.execute(new Void[0]);
    }

    /**
     * Search mode stays on for every later load until reload() clears it, so loadList after a
     * filter keeps searching with the same text.
     */
    @Override
    public final void setFilter(String q) {
        cancel();
        isSearch = true;
        searchText = q;
        task = new ListTask(this, -1L);
        task.execute(new Void[0]);
    }

    /**
     * Only targetId is used; the loaded item whose id matches it is returned as the config's
     * childItem, and -1 from the other entry points matches no real row id.
     */
    @Override
    public final void selectItem(long targetId, boolean selected) {
        cancel();
        task = new ListTask(this, targetId);
        task.execute(new Void[0]);
    }

    @Override
    public final void loadPath(String path, boolean refresh, boolean reset) {
        cancel();
        task = new ListTask(this, -1L);
        task.execute(new Void[0]);
    }

    @Override
    public final void reload() {
        isSearch = false;
        searchText = null;
    }

    /**
     * Background loader whose fields hold the snapshot it works from and the results it hands to
     * onPostExecute, where they are released afterwards.
     */
    public static class ListTask extends MyAsyncTask {

        public final WeakReference<ListBookHistory> reference;
        public long targetId;
        public boolean isSearch;
        public String searchText;

        public ArrayList<MainItem.GroupItem> groupList;
        public ArrayList<MainItem.ChildItem> childList;
        public ArrayList<Long> idList;
        public boolean started;
        public boolean isCheckMode;

        /**
         * Filled only in check mode: per-group all-checked flags and checked counts indexed by
         * group position, and per-child flags indexed by the child's position in the final list.
         */
        public boolean[] groupChecked;
        public int[] groupCheckCounts;
        public boolean[] childChecked;
        public int checkedCount;
        public MainItem.ChildItem targetItem;

        /**
         * The search state is copied here rather than read in the background, so a later setFilter
         * or reload cannot change a task already queued. If the owner has already been collected,
         * the fields keep their defaults and onUpdate is not sent.
         */
        public ListTask(ListBookHistory preview, long targetId) {
            reference = new WeakReference<>(preview);

            final ListBookHistory history = reference.get();
            if (history == null) return;

            this.targetId = targetId;
            isSearch = history.isSearch;
            searchText = history.searchText;

            com.mycompany.app.list.ListTask.ListTaskListener listener = history.listener;
            if (listener != null) {
                listener.onUpdate();
            }
        }

        /**
         * Runs off the UI thread and returns nothing; all results are left in fields for
         * onPostExecute. Each loop checks the cancelled flag and returns early, leaving partial
         * results that onCancelled then releases.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            started = true;
            WeakReference<ListBookHistory> reference = this.reference;
            if (reference == null) return null;

            final ListBookHistory listBookHistory = reference.get();
            if (listBookHistory == null || this.cancelled)
                return null;

            boolean hasSearch;
            List checkedList;
            // In search mode, check mode is never entered; outside it, check mode and the checked
            // ids come from the adapter only while it is in select mode.
            if (isSearch) {
                hasSearch = !TextUtils.isEmpty(searchText);
                checkedList = null;
            } else {
                com.mycompany.app.list.ListTask.ListTaskListener listener = listBookHistory.listener;
                MainListAdapter adapter;
                if (listener != null && (adapter = listener.getAdapter()) != null && adapter.isSelect) {
                    isCheckMode = true;
                    checkedList = adapter.getCheckedList();
                } else {
                    checkedList = null;
                }
                hasSearch = false;
            }

            childList = new ArrayList<>();
            int period = PrefWeb.mHistoryTime;
            long minTime;
            // A history time of 0 loads nothing. In secret mode, entries are loaded only once a
            // secret start time has been recorded.
            if (period != 0 && (!PrefSync.secretMode || PrefSecret.secretTime != 0L)) {
                // -1 keeps the whole history, otherwise only the last days
                if (period != -1) {
                    // mHistoryTime is a day count turned into milliseconds. For example, 7 days
                    // gives 7 * 86400000 = 604800000 ms before now. The long literal keeps the
                    // product from overflowing int.
                    minTime = System.currentTimeMillis() - PrefWeb.mHistoryTime * 86400000L;
                    // In secret mode the cutoff is the later of the age limit and the secret
                    // start, so with a 7-day limit and a secret start 2 days ago only the last 2
                    // days remain.
                    if (PrefSync.secretMode) {
                        long secretTime = PrefSecret.secretTime;
                        if (secretTime > minTime) {
                            minTime = secretTime;
                        }
                    }
                } else {
                    minTime = 0L;
                }
                List data;
                if (isSearch) {
                    if (hasSearch) {
                        data = DataBookSearch.getInstance().items;
                    } else {
                        data = null;
                    }
                } else {
                    data = DataBookHistory.getInstance().items;
                }
                if (data != null && !data.isEmpty()) {
                    // The loop runs over a copy of the shared cache list, but the items themselves
                    // are shared, so their isChecked and sort keys are rewritten in place.
                    ArrayList<MainItem.ChildItem> copy = new ArrayList<>(data);
                    // Once as many checked ids as the adapter reported have been matched, the
                    // remaining items are set unchecked without searching the list. For example,
                    // with 2 checked ids found in the first 5 items, every later item skips the
                    // contains call.
                    int checkedSize = checkedList != null ? checkedList.size() : 0;
                    int found = 0;
                    for (MainItem.ChildItem item : copy) {
                        if (this.cancelled) {
                            return null;
                        }
                        // The cache keeps items at exactly minTime, while the database query below
                        // uses a strict greater-than.
                        if (item.time < minTime) {
                            continue;
                        }
                        if (found < checkedSize) {
                            if (item.isChecked = checkedList.contains(item.id)) {
                                found++;
                            }
                        } else {
                            item.isChecked = false;
                        }
                        if (!isSearch) {
                            updateSortKeys(item);
                        }
                        childList.add(item);
                    }
                }
            } else {
                minTime = 0L;
            }

            if (this.cancelled) return null;

            // Nothing cached, so read the history from the database
            if (!isSearch && childList.isEmpty() && PrefWeb.mHistoryTime != 0) {
                boolean secretMode = PrefSync.secretMode;
                if (!secretMode || PrefSecret.secretTime != 0L) {
                    // The secret flag is passed as "1" or "0", so each mode reads only its own
                    // rows.
                    String[] args = {secretMode ? "1" : "0", StringUtil.concat("", minTime)};
                    Cursor cursor = null;
                    try {
                        cursor = DbUtil.query(DbBookHistory.getInstance(listBookHistory.context).getWritableDatabase(),
                                "DbBookHistory_table", null, "_secret=? AND _time>?", args, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int indexId = cursor.getColumnIndex("_id");
                            int indexPath = cursor.getColumnIndex("_path");
                            int indexTitle = cursor.getColumnIndex("_title");
                            int indexLog = cursor.getColumnIndex("_time");
                            do {
                                String path = cursor.getString(indexPath);
                                // Rows with an empty path are skipped. The display name falls back
                                // to the full path when no name can be taken from it, while the
                                // stored title column is kept separately.
                                if (!TextUtils.isEmpty(path)) {
                                    String title = MainUtil.getPathName(path, false);
                                    if (TextUtils.isEmpty(title)) {
                                        title = path;
                                    }
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.id = cursor.getLong(indexId);
                                    item.path = path;
                                    item.pathInfo = MainUtil.getPathInfo(path);
                                    item.time = cursor.getLong(indexLog);
                                    item.title = cursor.getString(indexTitle);
                                    item.itemType = 11;
                                    item.color = -855310;
                                    item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_public_black_24;
                                    item.dateText = MainUtil.getDateText(item.time);
                                    item.displayName = title;
                                    updateSortKeys(item);
                                    childList.add(item);
                                }
                            } while (!this.cancelled && cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // A failed query or read is only logged; the rows added before the failure
                        // stay in the list.
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (this.cancelled) return null;
                }
            }

            groupList = new ArrayList<>();
            idList = new ArrayList<>();

            // With grouping on, a header group item is placed first, so real groups start at
            // position 1.
            boolean addGroup = !isSearch && PrefList.groupType != 0;
            if (addGroup) {
                MainItem.GroupItem header = new MainItem.GroupItem();
                header.viewType = listBookHistory.headerMode ? 1 : 0;
                groupList.add(header);
            }

            // Only items with both a title and a path can match. The title and path are
            // lower-cased, and searchText is compared as given.
            if (hasSearch && !childList.isEmpty()) {
                ArrayList<MainItem.ChildItem> searchResult = new ArrayList<>();
                for (MainItem.ChildItem item : childList) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.path)) {
                        if (item.title.toLowerCase(Locale.US).contains(searchText)) {
                            searchResult.add(item);
                        } else if (item.path.toLowerCase(Locale.US).contains(searchText)) {
                            searchResult.add(item);
                        }
                    }
                }
                childList = searchResult;
            }

            if (!childList.isEmpty()) {
                // Search results keep their cache order; only history is sorted, by the group,
                // sort type and order preferences, so items sharing a group key sit next to each
                // other.
                if (!isSearch) {
                    MainUtil.sortList(childList, MainUtil.getComparator(PrefList.groupType, PrefList.sortType, PrefList.sortOrder));
                }

                int size;
                // childChecked is sized only in check mode; with size 0 the bounds test below
                // keeps checked items from being recorded.
                if (isCheckMode) {
                    size = childList.size();
                    childChecked = new boolean[size];
                } else {
                    size = 0;
                }
                int count = 0;
                String groupName = null;
                int groupCount = 0;
                int groupIndex = 0;
                int i = 0;
                // Single pass that assigns positions and closes a group each time the group key
                // changes. count is the index inside the current group, i is the index in the
                // whole list, groupCount is the current group's size and groupIndex is its checked
                // count.
                for (MainItem.ChildItem item : childList) {
                    if (this.cancelled) {
                        return null;
                    } else if (item == null) {
                        continue;
                    }
                    idList.add(Long.valueOf(item.id));
                    if (addGroup) {
                        // A group is emitted only after a non-empty key, so items with an empty
                        // key that come first add their counts to the next named group.
                        if (!TextUtils.isEmpty(groupName) && !groupName.equals(item.groupKey)) {
                            addGroupItem(listBookHistory, groupList, groupName, groupCount, groupIndex, i);
                            count = 0;
                            groupCount = 0;
                            groupIndex = 0;
                        }
                        groupName = item.groupKey;
                        groupCount++;
                        ArrayList<MainItem.GroupItem> groups = groupList;
                        // The group list size here equals the position addGroupItem will give this
                        // item's group when it is emitted, so children point at their group before
                        // it exists. For example, after the header, the first group's children get
                        // groupPos 1.
                        item.groupPos = groups != null ? groups.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    item.childPos = count;
                    item.position = i;
                    if (item.id == targetId)
                        targetItem = item;
                    if (item.isChecked) {
                        boolean[] checked = childChecked;
                        if (checked != null && i < size) {
                            checked[i] = true;
                            checkedCount++;
                            groupIndex++;
                        }
                    }
                    count++;
                    i++;
                    // Sort and group keys are only needed for sorting and grouping, which are done
                    // by now, so they are cleared. groupKey was already copied into groupName
                    // above.
                    item.titleSortKey = null;
                    item.subSortKey = null;
                    item.groupKey = null;
                    item.groupSortKey = null;
                }
                // The last group is never closed inside the loop, so it is emitted here with i
                // equal to the list size.
                if (!TextUtils.isEmpty(groupName)) {
                    addGroupItem(listBookHistory, groupList, groupName, groupCount, groupIndex, i);
                }
            }

            // Without grouping, one group holds all children, and it is all-checked only when
            // every child is checked; an empty list gives 0 of 0, which counts as all checked.
            if (!addGroup) {
                MainItem.GroupItem item3 = new MainItem.GroupItem();
                item3.viewType = listBookHistory.headerMode ? 1 : 0;
                int total = item3.childCount = childList.size();
                item3.allChecked = (item3.checkedCount = checkedCount) == total;
                groupList.add(item3);
            }

            // The arrays are indexed by each group's stored position, so the positions must lie
            // within the group count.
            if (isCheckMode && !groupList.isEmpty()) {
                int count2 = groupList.size();
                groupChecked = new boolean[count2];
                groupCheckCounts = new int[count2];

                for (MainItem.GroupItem item3 : groupList) {
                    if (this.cancelled) {
                        return null;
                    }
                    int position = item3.position;
                    groupChecked[position] = item3.allChecked;
                    groupCheckCounts[position] = item3.checkedCount;
                }
            }

            // The result replaces the DataBookHistory cache outside search mode. The
            // ids are stored alongside the items.
            if (!isSearch) {
                // Replacing the cache lets later loads reuse this filtered, sorted list without
                // reading the database.
                DataBookList data2 = DataBookHistory.getInstance();
                data2.items = childList;
                data2.itemIds = idList;
            }
            return null;
        }

        /**
         * The owner's task field is cleared only if it still points at this task, so a newer task
         * is not lost. onCancel is sent only when the background pass had started.
         */
        @Override
        public final void onCancelled(Object result) {
            WeakReference<ListBookHistory> reference = this.reference;
            if (reference == null) return;

            final ListBookHistory listBookHistory = reference.get();
            if (listBookHistory == null) return;

            if (listBookHistory.task == this) {
                listBookHistory.task = null;
            }
            if (started) {
                com.mycompany.app.list.ListTask.ListTaskListener listener = listBookHistory.listener;
                if (listener != null) {
                    listener.onCancel();
                }
            }

            targetItem = null;
            groupList = null;
            childList = null;
            idList = null;
            groupChecked = null;
            groupCheckCounts = null;
            childChecked = null;
        }

        /**
         * A task cancelled after finishing its background pass returns here without notifying the
         * listener.
         */
        @Override
        public final void onPostExecute(Object result) {
            WeakReference<ListBookHistory> reference = this.reference;
            if (reference == null) return;

            final ListBookHistory listBookHistory = reference.get();
            if (listBookHistory == null) return;

            if (listBookHistory.task == this) {
                listBookHistory.task = null;
            }
            if (this.cancelled) return;

            if (listBookHistory.listener != null) {
                com.mycompany.app.list.ListTask.ListTaskConfig config = new com.mycompany.app.list.ListTask.ListTaskConfig();
                // When history is off, or secret mode has no start time, the listener still gets
                // onLoaded, but with a config whose result fields are left unset.
                boolean addCommon = PrefWeb.mHistoryTime != 0 && (!PrefSync.secretMode || PrefSecret.secretTime != 0L);
                if (addCommon) {
                    config.groupItems = groupList;
                    config.childItems = childList;
                    config.checked = groupChecked;
                    config.positions = groupCheckCounts;
                    config.selected = childChecked;
                    config.checkedCount = checkedCount;
                    config.page = -1;
                    config.page = -1;
                    config.childItem = targetItem;
                    config.isAlbumList = isCheckMode;
                    config.title = searchText;
                }
                listBookHistory.listener.onLoaded(config);
            }

            // Results are released after the listener call so the task does not keep the lists
            // alive.
            targetItem = null;
            groupList = null;
            childList = null;
            idList = null;
            groupChecked = null;
            groupCheckCounts = null;
            childChecked = null;
        }
    }

    /**
     * groupType 6 groups by display name, sorted without regard to case, and 5 groups by date
     * text; other types leave the keys as they were. A title sort key is set only for sortType 0
     * and a non-empty title.
     */
    public static void updateSortKeys(MainItem.ChildItem item) {
        int groupType = PrefList.groupType;
        if (groupType == 6) {
            String name = item.displayName;
            item.groupKey = name;
            item.groupSortKey = name;
            if (!TextUtils.isEmpty(name)) {
                item.groupSortKey = item.groupSortKey.toLowerCase(Locale.US);
            }
        } else if (groupType == 5) {
            item.groupSortKey = item.groupKey = MainUtil.getDateText(item.time);
        }
        if (PrefList.sortType == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleSortKey = item.title.toLowerCase(Locale.US);
        }
    }

    /**
     * Appends one group at the next position. count is the index just past the group's last child
     * and group is its child count, so startIndex is count minus group. For example, closing a
     * 3-item group at index 5 gives startIndex 2. groupRealCount is the group's checked count, and
     * it is all-checked when that count equals the child count.
     */
    public static void addGroupItem(ListBookHistory history, List groupItems,
                                    String showGroup, int group, int groupRealCount, int count) {
        if (groupItems == null) return;
        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        groupItem.position = groupItems.size();
        groupItem.viewType = 0;
        groupItem.title = showGroup;
        groupItem.childCount = group;
        // Position of the first child of this group
        groupItem.startIndex = count - group;
        groupItem.checkedCount = groupRealCount;
        groupItem.allChecked = groupRealCount == group;
        groupItems.add(groupItem);
    }
}
