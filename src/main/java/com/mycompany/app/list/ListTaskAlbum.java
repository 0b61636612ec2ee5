/*
 * Builds the album list of archive files in the background and hands the finished groups and items
 * to a listener. Loads go through startLoad, which cancels any running load and starts a ListTask.
 * ListTask merges items already held in DataAlbum, freshly scanned UriItems and rows from the
 * DbAlbum table, then sorts, groups and marks them before publishing the result back into
 * DataAlbum. A scan started by startScan ends by starting a load with the scanned items and a
 * SaveTask that stores them. Scans and loads are kept apart: a scan requested while a load runs is
 * deferred through isMenu and started by that load's onPostExecute.
 */
package com.mycompany.app.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataList;
import com.mycompany.app.data.DataSearch;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.db.DbAlbum;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListTaskAlbum extends com.mycompany.app.list.ListTask {
    /**
     * Context used for file existence checks, database access and saving scanned items.
     */
    public Context context;
    /**
     * Copied into the type of each header or single group item so the adapter can tell header mode
     * apart.
     */
    public boolean headerMode;
    /**
     * Receives onUpdate, onLoaded, onCancel, onStart and onFinish callbacks and supplies the
     * adapter whose checked paths are carried into a reload.
     */
    public com.mycompany.app.list.ListTask.ListTaskListener listener;
    /**
     * Running scan, or null; cleared by the scan's own finish and cancel callbacks.
     */
    public ListScan scanTask;
    /**
     * Running load, or null; each ListTask clears it on finish or cancel only if it is still the
     * current one.
     */
    public ListTask listTask;
    /**
     * Background save of the last scan result; a new scan result cancels any unfinished save.
     */
    public SaveTask saveTask;
    /**
     * When true, the next finished load starts a scan; startScan also sets it when it has to wait
     * for a running load.
     */
    public boolean isMenu;
    /**
     * Passed to startScan as its keep flag when a scan is deferred until after a load.
     */
    public boolean keepScroll;
    /**
     * Consumed by the next ListTask constructor as keepPath, which turns off focusing the last
     * path.
     */
    public boolean refreshHint;
    // When set, the list is not reloaded after the next scan completes
    public static boolean skipLoad;
    /**
     * Search state read by each new ListTask; setFilter sets it and reload clears it.
     */
    public boolean searchMode;
    public String searchQuery;

    /**
     * Only stores the arguments; nothing runs until a load or scan is requested.
     */
    public ListTaskAlbum(Context context, boolean headerMode, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.headerMode = headerMode;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        MyAsyncTask startTask = listTask;
        if (startTask != null && startTask.status != MyAsyncTask.Status.FINISHED) {
            listTask.cancel(false);
        }
        listTask = null;
        ListScan scan = scanTask;
        if (scan != null) {
            scanTask.cancel();
        }
        scanTask = null;
    }

    @Override
    public final void startScan(boolean keep) {
        isMenu = false;
        keepScroll = false;
        skipLoad = false;
        // A load is running, so only mark isMenu; that load's onPostExecute sees it and calls
        // startScan again after it has cleared listTask.
        if (listTask != null) {
            isMenu = true;
            return;
        }
        ListScan scan = scanTask;
        if (scan != null) {
            scanTask.cancel();
        }
        scanTask = new ListScan(context, 1, keep, new ListScan.ListScanListener() {
            @Override
            public final void onScanFinished() {
                scanTask = null;
                ArrayList scanned = DataAlbum.getInstance().scanList;
                DataAlbum.getInstance().scanList = null;
                if (!skipLoad) {
                    ListTaskAlbum.this.startLoad(false, true, null, false, scanned, null);
                }
                skipLoad = false;
                if (scanned != null && !scanned.isEmpty()) {
                    MyAsyncTask startTask = saveTask;
                    if (startTask != null && startTask.status != MyAsyncTask.Status.FINISHED) {
                        saveTask.cancel(false);
                    }
                    saveTask = null;
                    saveTask = new SaveTask(ListTaskAlbum.this, scanned);
                    saveTask.execute(new Void[0]);
                }
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public final void onScanCancelled() {
                scanTask = null;
                DataAlbum.getInstance().scanList = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        scanTask.start();
    }

    @Override
    public final boolean isScanning() {
        return isMenu || scanTask != null;
    }

    @Override
    public final void updateList(boolean checkExist, ArrayList<String> selectedKeys) {
        startLoad(false, checkExist, null, false, null, selectedKeys);
    }

    @Override
    public final void loadList(boolean menu, boolean keepScroll, boolean refreshHint) {
        isMenu = menu && !TextUtils.isEmpty(PrefPath.scanPath);
        this.keepScroll = keepScroll;
        this.refreshHint = refreshHint;
        startLoad(true, false, null, false, null, null);
    }

    @Override
    public final void loadPath(String path, boolean includeAll, boolean hasQuery) {
        startLoad(includeAll, false, path, hasQuery, null, null);
    }

    @Override
    public final void setFilter(String query) {
        cancel();
        isMenu = false;
        keepScroll = false;
        refreshHint = true;
        searchMode = true;
        searchQuery = query;
        listTask = new ListTask(this, false, false, null, false, null, null);
        listTask.execute(new Void[0]);
    }

    @Override
    public final void reload() {
        searchMode = false;
        searchQuery = null;
    }

    /**
     * Every load goes through here, so at most one ListTask runs and a pending skipLoad is reset.
     * The list argument must be an ArrayList, as it is cast before being passed on.
     */
    public final void startLoad(boolean includeAll, boolean checkExist, String path, boolean hasQuery, List<MainUri.UriItem> list, ArrayList<String> selectedKeys) {
        skipLoad = false;
        cancel();
        listTask = new ListTask(this, includeAll, checkExist, path, hasQuery, (ArrayList<MainUri.UriItem>) list, selectedKeys);
        listTask.execute(new Void[0]);
    }

    /**
     * One load pass: doInBackground collects and arranges items on a background thread, and
     * onPostExecute hands them to the listener. It holds the album weakly, so a collected album
     * makes every step return early.
     */
    public static class ListTask extends MyAsyncTask {
        public final WeakReference<ListTaskAlbum> albumRef;
        public boolean includeAll;
        public boolean checkExist;
        public String query;
        public boolean hasQuery;
        public List<MainUri.UriItem> uriItems;
        public List<String> selectedKeys;
        public boolean isSearch;
        public String searchText;
        public boolean keepPath;
        public boolean started;
        public boolean useChecked;
        /**
         * Number of checked items recorded in childChecked, summed into group counts and the
         * config.
         */
        public int checkedCount;
        /**
         * Group position of the last selected item, used to skip repeated lookups in
         * selectedGroups while consecutive selected items share a group; starts at -1 so the first
         * selected item always registers.
         */
        public int lastGroup;
        /**
         * Position of the first selected item after sorting, or -1 when none is selected.
         */
        public int firstCheckedPos;
        /**
         * Number of scanned archives added that were not already in the list.
         */
        public int extraCount;
        public MainItem.ChildItem focusItem;
        public ArrayList<MainItem.GroupItem> groupItems;
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<String> itemKeys;
        public boolean[] groupChecked;
        public int[] groupCounts;
        public boolean[] childChecked;
        public ArrayList<Integer> selectedGroups;

        /**
         * Snapshots the album's search state and refreshHint at creation, so later changes to the
         * album do not affect this pass. refreshHint is consumed here so only one load keeps the
         * current path.
         */
        public ListTask(ListTaskAlbum album, boolean includeAll, boolean checkExist, String query, boolean hasQuery, ArrayList<MainUri.UriItem> uriItems, ArrayList<String> selectedKeys) {
            this.lastGroup = -1;
            this.firstCheckedPos = -1;
            this.albumRef = new WeakReference<>(album);
            album = this.albumRef.get();
            if (album == null) {
                return;
            }
            this.includeAll = includeAll;
            this.checkExist = checkExist;
            this.query = query;
            this.hasQuery = hasQuery;
            this.uriItems = uriItems;
            this.selectedKeys = selectedKeys;
            this.isSearch = album.searchMode;
            this.searchText = album.searchQuery;
            this.keepPath = album.refreshHint;
            // Clearing the hint makes it apply to this load only.
            album.refreshHint = false;
            if (album.listener != null) {
                album.listener.onUpdate();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            this.started = true;
            ListTaskAlbum album = this.albumRef.get();
            if (album == null || this.cancelled) {
                return null;
            }
            // A query flag with an empty path is dropped so no lookup or insert is attempted for
            // it.
            if (this.hasQuery) {
                this.hasQuery = !TextUtils.isEmpty(this.query);
            }
            // Becomes 1 once an item with the query path is seen; if it stays 0 the path is
            // fetched and inserted at the end.
            int found = 0;
            boolean hasSearch = false;
            MainListAdapter mainListAdapter;
            List checkedPaths;
            // In search mode an empty search text yields no source list at all, and checked state
            // is not carried over.
            if (this.isSearch) {
                hasSearch = !TextUtils.isEmpty(this.searchText);
                checkedPaths = null;
            } else {
                checkedPaths = null;
                if (album.listener != null) {
                    mainListAdapter = album.listener.getAdapter();
                    // Checked paths are only carried over while the adapter is in select mode;
                    // useChecked then makes the result include childChecked, groupChecked and
                    // groupCounts.
                    if (mainListAdapter != null && mainListAdapter.isSelect) {
                        this.useChecked = true;
                        checkedPaths = mainListAdapter.getCheckedList();
                    }
                }
            }
            this.childItems = new ArrayList<>();
            this.itemKeys = new ArrayList<>();
            List<MainItem.ChildItem> list = this.isSearch ? hasSearch ? DataSearch.getInstance().items : null : DataAlbum.getInstance().items;
            if (!(list == null || list.isEmpty())) {
                // Iterates over a copy so the shared list is not walked while being replaced at
                // the end of this pass.
                ArrayList<MainItem.ChildItem> copy = new ArrayList<>(list);
                int checkedSize = checkedPaths != null ? checkedPaths.size() : 0;
                int selectedSize = this.selectedKeys != null ? this.selectedKeys.size() : 0;
                int selectedHit = 0;
                int checkedHit = 0;
                for (MainItem.ChildItem childItem : copy) {
                    if (this.cancelled) {
                        return null;
                    }
                    // Drop entries whose file no longer exists
                    if (this.checkExist && !MainUri.exists(album.context, childItem.path)) {
                        DbAlbum.deleteItem(album.context, childItem.path);
                        continue;
                    }
                    if (this.hasQuery && found == 0 && this.query.equals(childItem.path)) {
                        found = 1;
                    }
                    // Once every checked path has been found, the remaining items are unmarked
                    // without a contains lookup. With 2 checked paths, after both match, every
                    // later item is set false directly.
                    if (checkedHit < checkedSize) {
                        childItem.isChecked = checkedPaths.contains(childItem.path);
                        if (childItem.isChecked) {
                            checkedHit++;
                        }
                    } else {
                        childItem.isChecked = false;
                    }
                    // Same shortcut for selected keys: after all of them are matched the rest are
                    // set unselected.
                    if (selectedHit < selectedSize) {
                        childItem.isSelected = this.selectedKeys.contains(childItem.path);
                        if (childItem.isSelected) {
                            selectedHit++;
                        }
                    } else {
                        childItem.isSelected = false;
                    }
                    // Search results keep their existing order and keys, so sort keys are only
                    // rebuilt for album items.
                    if (!this.isSearch) {
                        ListTaskAlbum.initSortKey(childItem);
                    }
                    this.childItems.add(childItem);
                    this.itemKeys.add(childItem.path);
                }
            }
            // Scanned archives are added only when not already in the list by path. The skipped
            // counter stops contains lookups once every existing key has been matched: with 3
            // existing keys, after 3 scanned paths matched, all further archives are added
            // directly.
            if (!this.isSearch && this.uriItems != null && !this.uriItems.isEmpty()) {
                int keySize = this.itemKeys.size();
                int skipped = 0;
                ArrayList<String> added = null;
                for (MainUri.UriItem uriItem : this.uriItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (uriItem != null && Compress.isArchive(uriItem.name)) {
                        if (skipped >= keySize || !this.itemKeys.contains(uriItem.path)) {
                            MainItem.ChildItem makeChildItem = ListTaskAlbum.makeChildItem(uriItem);
                            this.childItems.add(makeChildItem);
                            if (added == null) {
                                added = new ArrayList<>();
                            }
                            added.add(makeChildItem.path);
                            this.extraCount++;
                        } else {
                            skipped++;
                        }
                    }
                }
                // New paths are appended after the loop so the contains checks above only see the
                // paths that were loaded from memory.
                if (added != null) {
                    this.itemKeys.addAll(added);
                }
            }
            if (this.cancelled) {
                return null;
            }
            // The database is read for non-search loads when includeAll is set or when nothing was
            // loaded from memory or scanning; a non-empty list without includeAll is used as it
            // is.
            if (!(this.isSearch || (!this.includeAll && !this.childItems.isEmpty()))) {
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbAlbum.getInstance(album.context).getWritableDatabase(), "DbAlbum_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnId = cursor.getColumnIndex("_id");
                        int columnDir = cursor.getColumnIndex("_dir");
                        int columnDname = cursor.getColumnIndex("_dname");
                        int columnPath = cursor.getColumnIndex("_path");
                        int columnName = cursor.getColumnIndex("_name");
                        int columnTime = cursor.getColumnIndex("_time");
                        int columnSize = cursor.getColumnIndex("_size");
                        int columnIcon = cursor.getColumnIndex("_icon");
                        int columnCount = cursor.getColumnIndex("_count");
                        int columnIndex = cursor.getColumnIndex("_index");
                        int columnPage = cursor.getColumnIndex("_page");
                        // Only with includeAll can the list already hold rows from the table, so
                        // only then are paths compared; without includeAll the list is empty here.
                        int skipSize = this.includeAll ? this.itemKeys.size() : 0;
                        int skipCount = 0;
                        do {
                            String name = cursor.getString(columnName);
                            if (Compress.isArchive(name)) {
                                String path = cursor.getString(columnPath);
                                if (!TextUtils.isEmpty(path)) {
                                    // Skip rows that are already in the list
                                    if (skipCount < skipSize && this.itemKeys.contains(path)) {
                                        skipCount++;
                                        continue;
                                    }
                                    if (this.hasQuery && found == 0 && this.query.equals(path)) {
                                        found = 1;
                                    }
                                    MainItem.ChildItem childItem = new MainItem.ChildItem();
                                    childItem.dir = cursor.getString(columnDir);
                                    childItem.dirName = cursor.getString(columnDname);
                                    childItem.path = path;
                                    childItem.name = MainUtil.getFileTitle(name);
                                    childItem.id = cursor.getLong(columnId);
                                    childItem.iconPath = cursor.getString(columnIcon);
                                    // Count and index are read as long and narrowed to int.
                                    childItem.count = (int) cursor.getLong(columnCount);
                                    childItem.index = (int) cursor.getLong(columnIndex);
                                    childItem.page = cursor.getInt(columnPage);
                                    childItem.time = cursor.getLong(columnTime);
                                    childItem.size = cursor.getLong(columnSize);
                                    childItem.type = 4;
                                    childItem.color = -855310;
                                    childItem.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_local_library_black_24;
                                    // Database rows come in unsorted, so each gets its sort keys
                                    // before the shared sort below.
                                    ListTaskAlbum.initSortKey(childItem);
                                    this.childItems.add(childItem);
                                }
                            }
                        } while (!this.cancelled && cursor.moveToNext());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The cursor is closed after the try, whether the query succeeded, failed or
                // returned no rows.
                if (cursor != null) {
                    cursor.close();
                }
                if (this.cancelled) {
                    return null;
                }
            }
            // The queried path was found neither in memory nor in the database, so it is resolved
            // from storage, stored in the table and added to this list.
            if (this.hasQuery && found == 0) {
                MainUri.UriItem uriItem = MainUri.getUriItem(album.context, this.query, null);
                if (uriItem != null) {
                    DbAlbum.insertItem(album.context, uriItem);
                    this.childItems.add(ListTaskAlbum.makeChildItem(uriItem));
                }
            }
            this.groupItems = new ArrayList<>();
            // itemKeys is rebuilt below in final sorted order, replacing the unsorted keys
            // collected so far.
            this.itemKeys = new ArrayList<>();
            // Grouping is off for searches and when groupType is 0; then one group holding every
            // item is added after the loop instead.
            int grouped = (this.isSearch || PrefList.groupType == 0) ? 0 : 1;
            if (grouped != 0) {
                // With grouping, a header item takes index 0, so the first real group's items get
                // groupPos 1.
                MainItem.GroupItem headerItem = new MainItem.GroupItem();
                headerItem.type = album.headerMode ? 1 : 0;
                this.groupItems.add(headerItem);
            }
            // Keeps only items whose lower-cased name contains the search text; items without a
            // name are dropped.
            if (hasSearch && !this.childItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> matched = new ArrayList<>();
                for (MainItem.ChildItem childItem : this.childItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(childItem.name)) {
                        // The name is lower-cased with Locale.US; searchText already arrives
                        // lower-cased that way from the find bar (MainListView).
                        if (childItem.name.toLowerCase(Locale.US).contains(this.searchText)) {
                            matched.add(childItem);
                        }
                    }
                }
                this.childItems = matched;
            }
            if (!this.childItems.isEmpty()) {
                if (!this.isSearch) {
                    // Sorting must precede grouping, because groups are cut wherever the group key
                    // changes between neighbours.
                    MainUtil.sortList(this.childItems, MainUtil.getComparator(PrefList.groupType, PrefList.sortType, PrefList.sortOrder));
                }
                int checkSize;
                // childChecked has one slot per item position, and only when checked state is
                // carried over.
                if (this.useChecked) {
                    checkSize = this.childItems.size();
                    this.childChecked = new boolean[checkSize];
                } else {
                    checkSize = 0;
                }
                boolean findFocus;
                // The focus target is the queried path, or the last opened path when no query was
                // given; with keepPath no item is focused.
                if (!this.keepPath) {
                    if (this.query == null) {
                        this.query = PrefPath.lastPath;
                    }
                    findFocus = !TextUtils.isEmpty(this.query);
                } else {
                    findFocus = false;
                }
                String groupKey = null;
                int childPos = 0;
                String groupName = null;
                int groupCount = 0;
                int checkedInGroup = 0;
                int position = 0;
                for (MainItem.ChildItem childItem : this.childItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (childItem == null) {
                        continue;
                    }
                    this.itemKeys.add(childItem.path);
                    // Each group is closed when the next item's key differs. Its items run from
                    // position minus count, so a group of 3 closed at position 5 starts at 2.
                    if (grouped != 0) {
                        // A new group starts when the group key changes
                        if (!TextUtils.isEmpty(groupKey) && !groupKey.equals(childItem.groupKey)) {
                            ListTaskAlbum.addGroup(album, this.groupItems, groupName, groupCount, checkedInGroup, position);
                            childPos = 0;
                            groupCount = 0;
                            checkedInGroup = 0;
                        }
                        groupKey = childItem.groupKey;
                        groupName = childItem.dirName;
                        groupCount++;
                        // Items get the index their group will have when addGroup appends it,
                        // which is the current size of groupItems.
                        childItem.groupPos = this.groupItems != null ? this.groupItems.size() : 0;
                    } else {
                        childItem.groupPos = 0;
                    }
                    childItem.childPos = childPos;
                    childItem.position = position;
                    if (findFocus && childItem.path.equals(this.query)) {
                        this.focusItem = childItem;
                        findFocus = false;
                    }
                    if (childItem.isChecked) {
                        boolean[] checkedArray = this.childChecked;
                        if (checkedArray != null) {
                            int pos = childItem.position;
                            // The bound check keeps the write within the array sized before the
                            // loop.
                            if (pos < checkSize) {
                                checkedArray[pos] = true;
                                this.checkedCount++;
                                checkedInGroup++;
                            }
                        }
                    }
                    if (childItem.isSelected) {
                        // A group index is stored once; lastGroup avoids checking the list again
                        // for each selected item of the same group.
                        if (this.lastGroup != childItem.groupPos) {
                            this.lastGroup = childItem.groupPos;
                            if (this.selectedGroups == null) {
                                this.selectedGroups = new ArrayList<>();
                            }
                            if (!this.selectedGroups.contains(childItem.groupPos)) {
                                this.selectedGroups.add(Integer.valueOf(childItem.groupPos));
                            }
                        }
                        if (this.firstCheckedPos == -1) {
                            this.firstCheckedPos = childItem.position;
                        }
                    }
                    childPos++;
                    position++;
                    // The keys were only needed for sorting and grouping, so they are cleared to
                    // free memory in the published items.
                    childItem.nameKey = null;
                    childItem.sortKey = null;
                    childItem.groupKey = null;
                    childItem.dirKey = null;
                }
                // The last group has no following key change, so it is closed here with the final
                // position.
                if (!TextUtils.isEmpty(groupName)) {
                    ListTaskAlbum.addGroup(album, this.groupItems, groupName, groupCount, checkedInGroup, position);
                }
            }
            // Without grouping the only group covers every item. With an empty list its count and
            // checkedCount are both 0, so allChecked is true.
            if (grouped == 0) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = album.headerMode ? 1 : 0;
                groupItem.count = this.childItems.size();
                groupItem.checkedCount = this.checkedCount;
                groupItem.allChecked = groupItem.checkedCount == groupItem.count;
                this.groupItems.add(groupItem);
            }
            // Per-group checked flags and counts are indexed by each group's index field and are
            // only built in select mode.
            if (this.useChecked && !this.groupItems.isEmpty()) {
                int groupSize = this.groupItems.size();
                this.groupChecked = new boolean[groupSize];
                this.groupCounts = new int[groupSize];
                for (MainItem.GroupItem groupItem : this.groupItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    this.groupChecked[groupItem.index] = groupItem.allChecked;
                    this.groupCounts[groupItem.index] = groupItem.checkedCount;
                }
            }
            // The merged, sorted list and its paths become the album data that later loads start
            // from.
            DataList data = DataAlbum.getInstance();
            data.items = this.childItems;
            data.pathList = this.itemKeys;
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            ListTaskAlbum album = this.albumRef.get();
            if (album != null) {
                if (album.listTask == this) {
                    album.listTask = null;
                }
                if (this.started && album.listener != null) {
                    album.listener.onCancel();
                }
                this.query = null;
                this.focusItem = null;
                this.groupItems = null;
                this.childItems = null;
                this.itemKeys = null;
                this.uriItems = null;
                this.groupChecked = null;
                this.groupCounts = null;
                this.childChecked = null;
                this.selectedKeys = null;
                this.selectedGroups = null;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            ListTaskAlbum album = this.albumRef.get();
            if (album == null) {
                return;
            }
            if (album.listTask == this) {
                album.listTask = null;
            }
            if (this.cancelled) {
                return;
            }
            // isMenu was set by loadList or by a startScan that had to wait for this load.
            if (album.isMenu) {
                album.startScan(album.keepScroll);
            }
            if (album.listener != null) {
                // The lists are handed over to the listener and then dropped from this task, so it
                // holds no references once finished.
                com.mycompany.app.list.ListTask.ListTaskConfig config = new com.mycompany.app.list.ListTask.ListTaskConfig();
                config.groupItems = this.groupItems;
                config.childItems = this.childItems;
                config.names = this.itemKeys;
                config.checked = this.groupChecked;
                config.positions = this.groupCounts;
                config.selected = this.childChecked;
                config.checkedCount = this.checkedCount;
                // The album list sends no page, so this is fixed at -1.
                config.page = -1;
                config.indexes = this.selectedGroups;
                config.position = this.firstCheckedPos;
                config.childItem = this.focusItem;
                config.isAlbumList = this.useChecked;
                config.count = this.extraCount;
                config.title = this.searchText;
                album.listener.onLoaded(config);
            }
            this.query = null;
            this.focusItem = null;
            this.groupItems = null;
            this.childItems = null;
            this.itemKeys = null;
            this.uriItems = null;
            this.groupChecked = null;
            this.groupCounts = null;
            this.childChecked = null;
            this.selectedKeys = null;
            this.selectedGroups = null;
        }
    }

    /**
     * Stores each scanned item through DataUtil on a background thread and clears the album's
     * saveTask reference when done or cancelled.
     */
    public static class SaveTask extends MyAsyncTask {
        public final WeakReference<ListTaskAlbum> albumRef;
        public List<MainUri.UriItem> items;

        public SaveTask(ListTaskAlbum album, ArrayList<MainUri.UriItem> uriItems) {
            this.albumRef = new WeakReference<>(album);
            album = this.albumRef.get();
            if (album != null) {
                this.items = uriItems;
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            ListTaskAlbum album = this.albumRef.get();
            if (!(album == null || this.cancelled || this.items == null || this.items.isEmpty())) {
                for (MainUri.UriItem uriItem : this.items) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (uriItem != null) {
                        DataUtil.saveItem(album.context, uriItem);
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            ListTaskAlbum album = this.albumRef.get();
            if (album != null) {
                album.saveTask = null;
                this.items = null;
            }
        }

        @Override
        public final void onCancelled(Object result) {
            ListTaskAlbum album = this.albumRef.get();
            if (album != null) {
                album.saveTask = null;
                this.items = null;
            }
        }
    }

    /**
     * Builds a list item from a scanned or resolved archive, with the same type, color and icon as
     * items read from the database, and gives it its sort keys.
     */
    public static MainItem.ChildItem makeChildItem(MainUri.UriItem uriItem) {
        MainItem.ChildItem childItem = new MainItem.ChildItem();
        childItem.dir = uriItem.dir;
        childItem.dirName = uriItem.dirName;
        childItem.path = uriItem.path;
        childItem.name = MainUtil.getFileTitle(uriItem.name);
        childItem.time = uriItem.time;
        childItem.size = uriItem.size;
        childItem.type = 4;
        childItem.color = -855310;
        childItem.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_local_library_black_24;
        ListTaskAlbum.initSortKey(childItem);
        return childItem;
    }

    // Fills the lower-cased keys used for grouping and sorting
    public static void initSortKey(MainItem.ChildItem childItem) {
        // Without grouping groupKey and dirKey are not set here, so any values already on the item
        // stay. Items without a name keep their existing keys as well.
        if (childItem != null) {
            if (PrefList.groupType != 0) {
                childItem.groupKey = childItem.dir;
                childItem.dirKey = childItem.dirName;
                if (!TextUtils.isEmpty(childItem.dirKey)) {
                    childItem.dirKey = childItem.dirKey.toLowerCase(Locale.US);
                }
            }
            if (!TextUtils.isEmpty(childItem.name)) {
                childItem.nameKey = childItem.name.toLowerCase(Locale.US);
                childItem.sortKey = null;
            }
        }
    }

    /**
     * Appends one group whose index is its place in the list. The group covers the count positions
     * ending just before end, and allChecked holds when every item in it is checked.
     */
    public static void addGroup(ListTaskAlbum album, List<MainItem.GroupItem> list, String title, int count, int checked, int end) {
        if (list != null) {
            MainItem.GroupItem groupItem = new MainItem.GroupItem();
            groupItem.index = list.size();
            groupItem.type = 0;
            groupItem.title = title;
            groupItem.count = count;
            groupItem.startIndex = end - count;
            groupItem.checkedCount = checked;
            groupItem.allChecked = checked == count;
            list.add(groupItem);
        }
    }
}
