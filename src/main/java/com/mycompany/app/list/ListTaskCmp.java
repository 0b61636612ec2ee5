/*
 * Builds the archive list shown by a list screen and reloads it after a background file scan.
 * onStart cancels any running work and starts a ListTask, which runs in the background. That task
 * merges cached items, new archive entries from the caller and archive rows from the database
 * table. It then filters, sorts and groups the result, stores it back in DataCmp, and hands it to
 * the listener in a ListTaskConfig. startScan runs a ListScan; when the scan finishes, the list is
 * rebuilt from the scanned items and a SaveTask stores those items. The task, scan and saveTask
 * fields plus the static skipLoad flag decide which run may start or deliver results.
 */
package com.mycompany.app.list;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataList;
import com.mycompany.app.data.DataSearch;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListTaskCmp extends com.mycompany.app.list.ListTask {
    public Context context;
    public boolean grouped;
    public ListTaskListener listener;

    public ListTask task;
    public ListScan scan;
    /**
     * Static, so the flag is shared by every instance; onStart and startScan clear it, and
     * onScanFinished skips its list reload while it is set.
     */
    public static boolean skipLoad;
    /**
     * Set when a scan must run after the current list task; onPostExecute then calls startScan,
     * and startScan sets it again if a task is still running.
     */
    public boolean pending;
    public boolean forceReload;

    public boolean searching;
    public String searchQuery;
    /**
     * One-shot flag: the next ListTask constructor copies it and clears it here, and while it is
     * true the task does not look for a previously selected item.
     */
    public boolean updateOnly;
    public SaveTask saveTask;

    /**
     * Background list builder; it reaches the owner only through cmpRef, so every callback first
     * checks that the owner is still reachable.
     */
    public static class ListTask extends MyAsyncTask {
        public final WeakReference<ListTaskCmp> cmpRef;

        /**
         * Set as soon as doInBackground begins; onCancelled notifies the listener only when
         * background work had started.
         */
        public boolean initStarted;
        public boolean reloadDb;
        public boolean checkExists;
        public String query;
        public boolean hasQuery;
        public List<MainUri.UriItem> uriItems;
        public List<String> filePaths;
        public boolean searching;
        public String searchQuery;
        public boolean updateOnly;

        /**
         * Group of the last selected item seen, so a run of selected items in the same group adds
         * that group to positions only once.
         */
        public int lastGroup = -1;
        public int firstSelectedPos = -1;
        /**
         * Distinct groupPos values that contain at least one item from filePaths, in list order.
         */
        public ArrayList<Integer> positions;

        public MainItem.ChildItem selectedItem;
        public ArrayList<MainItem.GroupItem> groupItems;
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<String> childPaths;

        public boolean checkMode;
        /**
         * Check-mode results: per-group all-checked flags and checked counts indexed by
         * GroupItem.index, and per-item flags indexed by listPos.
         */
        public boolean[] groupChecked;
        public int[] groupCheckedCounts;
        public boolean[] checkedItems;
        public int checkedCount;

        /**
         * Counts archive entries from uriItems that were added because they were not already in
         * the cached list.
         */
        public int zipCount;

        /**
         * The search state is copied here, so changes on the owner after construction do not
         * affect this run.
         */
        public ListTask(ListTaskCmp clsTask, boolean reload, boolean check, String search,
                        boolean hasSearch, ArrayList<MainUri.UriItem> items, ArrayList<String> filePaths) {
            cmpRef = new WeakReference<>(clsTask);
            ListTaskCmp clsTask2 = cmpRef.get();
            if (clsTask2 == null) return;

            reloadDb = reload;
            checkExists = check;
            query = search;
            hasQuery = hasSearch;
            uriItems = items;
            this.filePaths = filePaths;

            searching = clsTask2.searching;
            searchQuery = clsTask2.searchQuery;
            updateOnly = clsTask2.updateOnly;
            clsTask2.updateOnly = false;
            if (clsTask2.listener != null) {
                clsTask2.listener.onUpdate();
            }
        }

        /**
         * Runs in the background and fills groupItems, childItems, childPaths and the check arrays
         * for onPostExecute. Every loop stops early with null once cancelled is set.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            initStarted = true;
            if (cmpRef == null) return null;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null || cancelled) return null;

            // hasQuery stays true only when there is a non-empty query path to locate.
            if (hasQuery) {
                hasQuery = !TextUtils.isEmpty(query);
            }
            boolean searchEnabled = false;
            List<String> checkItems = null;
            if (searching) {
                // 검색어가 있는 경우, 현재 검색 목록 참조
                searchEnabled = !TextUtils.isEmpty(searchQuery);
            } else {
                // 현재 체크된 목록 참조
                MainListAdapter mainAdapter;
                // Check mode is used only when not searching and the adapter is in select mode;
                // the adapter's checked paths are then restored onto the rebuilt items.
                if (clsTask.listener != null &&
                        (mainAdapter = clsTask.listener.getAdapter()) != null &&
                        mainAdapter.isSelect) {
                    checkMode = true;
                    checkItems = mainAdapter.getCheckedList();
                }
            }

            // 전체 목록 생성
            childItems = new ArrayList<>();
            childPaths = new ArrayList<>();
            List<MainItem.ChildItem> searchList = null;
            // A search with a blank query has no source list, so it can end with an empty list;
            // otherwise the cached DataCmp items are reused.
            if (searching) {
                if (searchEnabled) {
                    searchList = DataSearch.getInstance().items;
                }
            } else {
                // 기존 목록이 있으면 가져오기
                searchList = DataCmp.getInstance().items;
            }
            boolean hasFind = false;
            if (searchList != null && !searchList.isEmpty()) {
                // The loop works on a copy of the source list, because the list stored in DataCmp
                // is replaced at the end of this method.
                ArrayList<MainItem.ChildItem> itemList = new ArrayList<>(searchList);
                int checkCount = 0;
                int checkSize = 0;
                int pathCount = 0;
                int pathSize = 0;
                if (checkItems != null) {
                    checkSize = checkItems.size();
                }
                if (filePaths != null) {
                    pathSize = filePaths.size();
                }
                for (MainItem.ChildItem item : itemList) {
                    if (cancelled) return null;
                    // 파일이 더 이상 존재하지 않으면 데이터 삭제
                    if (checkExists && !MainUri.exists(clsTask.context, item.path)) {
                        DbCmp.deleteItem(clsTask.context, item.path);
                        continue;
                    }
                    // 동일한 파일이 있는 경우, hasQuery 사용 안함
                    if (hasQuery && !hasFind && query.equals(item.path)) {
                        hasFind = true;
                    }
                    // 체크
                    if (checkCount < checkSize) {
                        item.isChecked = checkItems.contains(item.path);
                        if (item.isChecked) {
                            checkCount += 1;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    // 선택 상태 복원
                    if (pathCount < pathSize) {
                        // Selection is restored the same way: filePaths is searched only until
                        // each of its paths has been matched.
                        item.isSelected = filePaths.contains(item.path);
                        if (item.isSelected) {
                            pathCount += 1;
                        }
                    } else {
                        item.isSelected = false;
                    }
                    // 검색 중이면 아래 작업 불필요
                    if (!searching) {
                        prepareItem(item);
                    }
                    childItems.add(item);
                    childPaths.add(item.path);
                }
            }
            // 압축 파일 목록
            List<String> zipPaths;
            // Archive entries from uriItems are added only when not searching; entries already in
            // childPaths are counted and skipped, and a new entry is built with toChildItem.
            if (searching || uriItems == null || uriItems.isEmpty()) {
                zipPaths = null;
            } else {
                int filterSize = childPaths.size();
                int filterCount = 0;
                zipPaths = null;
                for (MainUri.UriItem item : uriItems) {
                    if (cancelled) return null;
                    if (item == null || !Compress.isArchive(item.name)) continue;
                    if (filterCount < filterSize && childPaths.contains(item.path)) {
                        filterCount += 1;
                    } else {
                        MainItem.ChildItem childItem = toChildItem(item);
                        childItems.add(childItem);
                        if (zipPaths == null) {
                            zipPaths = new ArrayList<>();
                        }
                        zipPaths.add(childItem.path);
                        zipCount++;
                    }
                }
                if (zipPaths != null) {
                    childPaths.addAll(zipPaths);
                }
            }
            // DB 목록
            if (cancelled) return null;
            // The database is read when a reload is requested or nothing has been gathered yet,
            // and never while searching.
            if (!searching && (reloadDb || childItems.isEmpty())) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase sqlDB = DbCmp.getInstance(clsTask.context).getWritableDatabase();
                    cursor = DbUtil.query(sqlDB, "DbCmp_table",
                            null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxDir = cursor.getColumnIndex("_dir");
                        int idxDName = cursor.getColumnIndex("_dname");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxName = cursor.getColumnIndex("_name");
                        int idxTime = cursor.getColumnIndex("_time");
                        int idxSize = cursor.getColumnIndex("_size");
                        int idxCount = cursor.getColumnIndex("_count");
                        int idxIndex = cursor.getColumnIndex("_index");
                        int idxPage = cursor.getColumnIndex("_page");
                        int checkSize = 0;
                        // Without reloadDb this branch runs only when the list is empty, so there
                        // are no duplicates to skip and checkSize stays 0.
                        if (reloadDb) {
                            checkSize = childPaths.size();
                        }
                        int checkCount = 0;
                        // In a do-while, continue jumps to the loop condition, so skipped rows
                        // still advance the cursor.
                        do {
                            String name = cursor.getString(idxName);
                            if (!Compress.isArchive(name)) {
                                continue;
                            }
                            String path = cursor.getString(idxPath);
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            // 새로고침일 경우, 중복 체크
                            if (checkCount < checkSize && childPaths.contains(path)) {
                                checkCount += 1;
                                continue;
                            }
                            if (hasQuery && !hasFind && query.equals(path)) {
                                hasFind = true;
                            }
                            // DB 데이터 생성
                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.dir = cursor.getString(idxDir);
                            item.dirName = cursor.getString(idxDName);
                            item.path = path;
                            item.name = name;
                            item.id = cursor.getLong(idxId);
                            // Count and index are stored as long values and narrowed to int here.
                            item.count = (int) cursor.getLong(idxCount);
                            item.index = (int) cursor.getLong(idxIndex);
                            item.page = cursor.getInt(idxPage);
                            item.time = cursor.getLong(idxTime);
                            item.size = cursor.getLong(idxSize);
                            item.viewType = 0;
                            item.bgColor = -855310;
                            item.iconRes = R.drawable.outline_zip_file_black_24;
                            if (PrefList.sortType == 4) {
                                item.nameKey = MainUtil.getNameKey(item.name);
                            }
                            prepareItem(item);
                            childItems.add(item);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) return null;
            }
            // 목록에 없는 경우, 해당 ChildItem 생성
            if (hasQuery && !hasFind) {
                MainUri.UriItem uriItem = MainUri.getUriItem(clsTask.context, query, null);
                if (uriItem != null) {
                    DbCmp.insertItem(clsTask.context, uriItem);
                    childItems.add(toChildItem(uriItem));
                }
            }
            groupItems = new ArrayList<>();
            // childPaths is rebuilt below in final sorted order, replacing the merge-time list.
            childPaths = new ArrayList<>();
            MainItem.GroupItem groupItem;
            boolean useGroup = false;
            if (!searching && PrefList.groupType != 0) {
                useGroup = true;
            }
            // With grouping, a header group is added first, so real groups get index 1 and up from
            // addGroup, and childItem.groupPos uses the same numbering.
            if (useGroup) {
                groupItem = new MainItem.GroupItem();
                groupItem.viewType = clsTask.grouped ? 1 : 0;
                groupItems.add(groupItem);
            }
            // 검색어로 필터링
            if (searchEnabled && !childItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> itemList = new ArrayList<>();
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) return null;
                    if (TextUtils.isEmpty(item.name) ||
                            !item.name.toLowerCase(Locale.US).contains(searchQuery)) {
                        continue;
                    }
                    itemList.add(item);
                }
                childItems = itemList;
            }
            // 빈 목록이 아닌 경우에만 그룹 생성
            if (!childItems.isEmpty()) {
                // 검색 중이면 정렬 불필요
                if (!searching) {
                    // Grouping below closes a group whenever groupKey changes, so items with equal
                    // keys must be adjacent after this sort.
                    MainUtil.sortList(childItems, MainUtil.getListSort(
                            PrefList.sortType, PrefList.sortOrder, PrefList.groupType));
                }
                int groupSize = 0;
                // checkedItems has one slot per item and is indexed by listPos.
                if (checkMode) {
                    groupSize = childItems.size();
                    checkedItems = new boolean[groupSize];
                }
                // 이전 선택 항목을 찾기 위한 설정
                boolean selectMode = false;
                // Unless updateOnly, the item to select again is the query path or, when none was
                // given, PrefPath.lastPath.
                if (!updateOnly) {
                    if (query == null) {
                        query = PrefPath.lastPath;
                    }
                    selectMode = !TextUtils.isEmpty(query);
                }
                int groupCount = 0;
                String groupPath = null;
                String groupName = null;
                int groupTotal = 0;
                int groupChecked = 0;
                int insertIndex = 0;
                for (MainItem.ChildItem childItem : childItems) {
                    if (cancelled) return null;
                    if (childItem == null) continue;
                    childPaths.add(childItem.path);
                    // 그룹을 나누지 않으면 모두 0
                    if (useGroup) {
                        // 다른 그룹인 경우
                        if (!TextUtils.isEmpty(groupPath) &&
                                !groupPath.equals(childItem.groupKey)) {
                            // 그룹 생성을 위해 기존 데이터 추가
                            addGroup(clsTask, groupItems, groupName, groupTotal,
                                    groupChecked, insertIndex);
                            groupCount = 0;
                            groupTotal = 0;
                            groupChecked = 0;
                        }
                        groupPath = childItem.groupKey;
                        groupName = childItem.dirName;
                        groupTotal++;
                        childItem.groupPos = groupItems != null ? groupItems.size() : 0;
                    } else {
                        childItem.groupPos = 0;
                    }
                    // childPos counts within the current group, and listPos counts across the
                    // whole list.
                    childItem.childPos = groupCount;
                    childItem.listPos = insertIndex;
                    // 이전 선택 목록 위치
                    if (selectMode && childItem.path.equals(query)) {
                        selectedItem = childItem;
                        selectMode = false;
                    }
                    // 체크 목록
                    if (childItem.isChecked && checkedItems != null &&
                            childItem.listPos < groupSize) {
                        checkedItems[childItem.listPos] = true;
                        checkedCount++;
                        groupChecked++;
                    }
                    // 선택 상태 복원 그룹 처리
                    if (childItem.isSelected) {
                        if (lastGroup != childItem.groupPos) {
                            lastGroup = childItem.groupPos;
                            if (positions == null) {
                                positions = new ArrayList<>();
                            }
                            if (!positions.contains(childItem.groupPos)) {
                                positions.add(childItem.groupPos);
                            }
                        }
                        // 첫 번째 선택된 위치
                        if (firstSelectedPos == -1) {
                            firstSelectedPos = childItem.listPos;
                        }
                    }
                    groupCount++;
                    insertIndex++;
                    // 정렬용 데이터 제거
                    childItem.baseName = null;
                    childItem.ext = null;
                    childItem.groupKey = null;
                    childItem.sortKey = null;
                }
                // 마지막 그룹 생성
                if (!TextUtils.isEmpty(groupName)) {
                    addGroup(clsTask, groupItems, groupName, groupTotal,
                            groupChecked, insertIndex);
                }
            }
            // 전체 목록인 경우 전체 갯수 그룹 생성
            if (!useGroup) {
                groupItem = new MainItem.GroupItem();
                groupItem.viewType = clsTask.grouped ? 1 : 0;
                groupItem.count = childItems.size();
                groupItem.checkedCount = checkedCount;
                groupItem.allChecked = groupItem.checkedCount == groupItem.count;
                groupItems.add(groupItem);
            }
            // 그룹 갯수만큼 배열을 생성해 각 그룹별 체크 여부 설정
            if (checkMode && !groupItems.isEmpty()) {
                int size = groupItems.size();
                groupChecked = new boolean[size];
                groupCheckedCounts = new int[size];
                for (MainItem.GroupItem groupItem2 : groupItems) {
                    if (cancelled) return null;
                    int index = groupItem2.index;
                    groupChecked[index] = groupItem2.allChecked;
                    groupCheckedCounts[index] = groupItem2.checkedCount;
                }
            }
            // The result becomes the cached list that the next non-search run starts from.
            DataList dataList = DataCmp.getInstance();
            dataList.items = childItems;
            dataList.pathList = childPaths;
            return null;
        }

        /**
         * The owner's task is cleared only if it still points here, because onStart may already
         * have installed a newer task.
         */
        @Override
        public final void onCancelled(Object result) {
            if (cmpRef == null) return;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null) return;
            if (clsTask.task == this) {
                clsTask.task = null;
            }
            if (initStarted) {
                if (clsTask.listener != null) {
                    clsTask.listener.onCancel();
                }
            }
            // References are dropped so the finished task does not hold list data.
            query = null;
            selectedItem = null;
            groupItems = null;
            childItems = null;
            childPaths = null;
            uriItems = null;
            groupChecked = null;
            groupCheckedCounts = null;
            checkedItems = null;
            filePaths = null;
            positions = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (cmpRef == null) return;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null) return;
            // task is cleared before the pending check, because startScan defers again while a
            // task is set.
            clsTask.task = null;
            if (cancelled) return;
            if (clsTask.pending) {
                clsTask.startScan(clsTask.forceReload);
            }
            if (clsTask.listener != null) {
                // ListTaskConfig carries the results to the listener: childPaths as names,
                // groupCheckedCounts as positions, checkedItems as selected, the selected-group
                // list as indexes, checkMode as isAlbumList, zipCount as count and searchQuery as
                // title.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groupItems;
                config.childItems = childItems;
                config.names = childPaths;
                config.checked = groupChecked;
                config.positions = groupCheckedCounts;
                config.selected = checkedItems;
                config.checkedCount = checkedCount;
                config.page = -1;
                config.indexes = positions;
                config.position = firstSelectedPos;
                config.childItem = selectedItem;
                config.isAlbumList = checkMode;
                config.count = zipCount;
                config.title = searchQuery;
                clsTask.listener.onLoaded(config);
            }
            query = null;
            selectedItem = null;
            groupItems = null;
            childItems = null;
            childPaths = null;
            uriItems = null;
            groupChecked = null;
            groupCheckedCounts = null;
            checkedItems = null;
            filePaths = null;
            positions = null;
        }
    }

    /**
     * Stores scanned items in the background through DataUtil.saveItem, skipping null entries;
     * both callbacks clear the owner's saveTask.
     */
    public static class SaveTask extends MyAsyncTask {
        public final WeakReference<ListTaskCmp> cmpRef;
        public List<MainUri.UriItem> items;

        public SaveTask(ListTaskCmp clsTask, ArrayList<MainUri.UriItem> items) {
            cmpRef = new WeakReference<>(clsTask);
            ListTaskCmp clsTask2 = cmpRef.get();
            if (clsTask2 == null) return;
            this.items = items;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (cmpRef == null) return null;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null || cancelled ||
                    items == null || items.isEmpty()) {
                return null;
            }
            for (MainUri.UriItem uriItem : items) {
                if (cancelled) return null;
                if (uriItem == null) continue;
                DataUtil.saveItem(clsTask.context, uriItem);
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (cmpRef == null) return;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null) return;
            clsTask.saveTask = null;
            items = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (cmpRef == null) return;
            ListTaskCmp clsTask = cmpRef.get();
            if (clsTask == null) return;
            clsTask.saveTask = null;
            items = null;
        }
    }

    /**
     * The list flag sets grouped, which picks viewType 1 or 0 for the header and whole-list
     * groups.
     */
    public ListTaskCmp(Context context, boolean list, ListTaskListener listener) {
        this.context = context;
        this.grouped = list;
        this.listener = listener;
    }

    /**
     * Stops both the list task and the scan and drops their references, so late callbacks from
     * them find no matching field to clear.
     */
    @Override
    public final void cancel() {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
        if (scan != null) {
            scan.cancel();
        }
        scan = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final boolean isAlbumMode() {
        return true;
    }

    @Override
    public final boolean isScanning() {
        // Reports scanning while a scan is running or still waiting for the list task to finish.
        return pending || scan != null;
    }

    @Override
    public final void loadList(boolean edit, boolean reload, boolean update) {
        // A follow-up scan is queued only for an edit request with a scan path set; onPostExecute
        // starts it after this list run.
        pending = edit && !TextUtils.isEmpty(PrefPath.scanPath);
        forceReload = reload;
        updateOnly = update;
        onStart(true, false, null, false, null, null);
    }

    /**
     * Resets the flags, then defers if a list task is running: pending is set again and
     * onPostExecute calls this method later.
     */
    @Override
    public final void startScan(boolean reload) {
        pending = false;
        forceReload = false;
        skipLoad = false;
        if (task != null) {
            pending = true;
            return;
        }
        if (scan != null) {
            scan.cancel();
        }
        // Any previous scan is cancelled first, so only one scan reports back through these
        // callbacks.
        scan = new ListScan(context, 3, reload, new ListScan.ListScanListener() {
            @Override
            public final void onScanCancelled() {
                scan = null;
                DataCmp.getInstance().scanList = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public final void onScanFinished() {
                scan = null;
                ArrayList<MainUri.UriItem> savedItems = DataCmp.getInstance().scanList;
                DataCmp.getInstance().scanList = null;
                // skipLoad skips the list reload after one scan; it is reset afterward so it
                // affects a single scan only.
                if (!skipLoad) {
                    onStart(false, true, null, false, savedItems, null);
                }
                skipLoad = false;
                if (savedItems != null && !savedItems.isEmpty()) {
                    // A save still in progress is cancelled before the new batch is saved.
                    if (saveTask != null && saveTask.status != MyAsyncTask.Status.FINISHED) {
                        saveTask.cancel(false);
                    }
                    saveTask = null;
                    saveTask = new SaveTask(ListTaskCmp.this, savedItems);
                    saveTask.execute(new Void[0]);
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        scan.start();
    }

    @Override
    public final void updateList(boolean check, ArrayList<String> paths) {
        onStart(false, check, null, false, null, paths);
    }

    /**
     * Runs a search pass on the current list: updateOnly skips the previous-selection lookup, and
     * searching makes the task read DataSearch instead of DataCmp.
     */
    @Override
    public final void setFilter(String query) {
        cancel();
        pending = false;
        forceReload = false;
        updateOnly = true;
        searching = true;
        searchQuery = query;
        task = new ListTask(this, false, false, null, false, null, null);
        task.execute(new Void[0]);
    }

    @Override
    public final void loadPath(final String query, final boolean reload, final boolean hasQuery) {
        onStart(reload, false, query, hasQuery, null, null);
    }

    /**
     * Leaves search mode without starting a run; the next onStart builds the full list.
     */
    @Override
    public final void reload() {
        searching = false;
        searchQuery = null;
    }

    /**
     * reload maps to reloadDb, check to checkExists, query and hasQuery to the path to locate,
     * uriItems to archive entries to merge and filePaths to the selection to restore.
     */
    public final void onStart(boolean reload, boolean check, String query, boolean hasQuery,
                              List<MainUri.UriItem> uriItems, ArrayList<String> filePaths) {
        // Every new list run clears skipLoad and replaces the running task, so only the latest
        // request delivers results.
        skipLoad = false;
        cancel();
        // The cast requires uriItems to be null or an ArrayList, otherwise it throws
        // ClassCastException.
        task = new ListTask(this, reload, check, query, hasQuery,
                (ArrayList<MainUri.UriItem>) uriItems, filePaths);
        task.execute(new Void[0]);
    }

    /**
     * total is the list position just after the group's last item, so startIndex is total - count.
     * For example, total 5 and count 2 give startIndex 3; index is the number of groups already in
     * the list.
     */
    public static void addGroup(ListTaskCmp clsTask, List<MainItem.GroupItem> items,
                                String title, int count, int checked, int total) {
        if (items == null) return;
        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        groupItem.index = items.size();
        groupItem.viewType = 0;
        groupItem.title = title;
        groupItem.count = count;
        groupItem.startIndex = total - count;
        groupItem.checkedCount = checked;
        groupItem.allChecked = groupItem.checkedCount == groupItem.count;
        items.add(groupItem);
    }

    /**
     * Builds an archive row from a scanned or looked-up entry; id, count, index and page are not
     * set, unlike rows read from the database.
     */
    public static MainItem.ChildItem toChildItem(MainUri.UriItem uriItem) {
        MainItem.ChildItem childItem = new MainItem.ChildItem();
        childItem.dir = uriItem.dir;
        childItem.dirName = uriItem.dirName;
        childItem.path = uriItem.path;
        childItem.name = uriItem.name;
        childItem.time = uriItem.time;
        childItem.size = uriItem.size;
        childItem.viewType = 0;
        childItem.bgColor = -855310;
        childItem.iconRes = R.drawable.outline_zip_file_black_24;
        if (PrefList.sortType == 4) {
            childItem.nameKey = MainUtil.getNameKey(childItem.name);
        }
        prepareItem(childItem);
        return childItem;
    }

    /**
     * Fills groupKey and sortKey from the directory when grouping is on, from the name key when
     * sortType is 4, and leaves them untouched otherwise. It then splits the lowercased name at
     * its last dot: Book.v2.ZIP gives baseName book.v2 and ext zip, and a name without a dot gets
     * ext null.
     */
    public static void prepareItem(MainItem.ChildItem item) {
        if (item == null) return;
        if (PrefList.groupType != 0) {
            item.groupKey = item.dir;
            item.sortKey = item.dirName;
            if (!TextUtils.isEmpty(item.sortKey)) {
                item.sortKey = item.sortKey.toLowerCase(Locale.US);
            }
        } else if (PrefList.sortType == 4) {
            if (TextUtils.isEmpty(item.nameKey)) {
                item.nameKey = MainUtil.getNameKey(item.name);
            }
            item.groupKey = item.nameKey;
            item.sortKey = item.nameKey;
            if (!TextUtils.isEmpty(item.sortKey)) {
                item.sortKey = item.sortKey.toLowerCase(Locale.US);
            }
        }
        // ext, name
        if (!TextUtils.isEmpty(item.name)) {
            // 소문자로 변환
            String fileName = item.name.toLowerCase(Locale.US);
            // 이름/확장자 분리
            int extPos = fileName.lastIndexOf(".");
            if (extPos != -1) {
                item.baseName = fileName.substring(0, extPos);
                item.ext = fileName.substring(extPos + 1);
            } else {
                item.baseName = fileName;
                item.ext = null;
            }
        }
    }
}
