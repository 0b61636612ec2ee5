/*
 * Builds the grouped download list for the book screen on a background thread from two database
 * tables: downloaded files and saved page images. A public load method cancels any running task,
 * then starts a new inner ListTask. The task snapshots the owner's search state and reads either
 * the shared DataBookDown cache, the shared search result, or the database. It filters, sorts and
 * groups the rows and works out check and selection state. It then hands the result to the
 * listener in onPostExecute and writes it back into DataBookDown for the next load. The static
 * helpers build group headers, sort keys, group titles and an unfiltered item list for search.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Owner of at most one running ListTask at a time, held in task; each load method cancels it
 * before starting a new one, so only the latest request reports back to the listener.
 */
public class ListBookDown extends com.mycompany.app.list.ListTask {

    public Context context;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;
    /**
     * The task currently running for this list, or null; cancel() and the task's own completion
     * callbacks clear it.
     */
    public ListTask task;
    /**
     * When true, the group header items built by the task get type 1 instead of 0.
     */
    public boolean reverse;
    /**
     * Search flag and text read by each new task in its constructor; setFilter sets them and
     * reload clears them, so they apply to every load until reload is called.
     */
    public boolean searching;
    public String query;

    public ListBookDown(Context context, boolean reverse,
                        com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.reverse = reverse;
        this.listener = listener;
    }

    /**
     * Always reports true; this list is treated as an album-style list by callers of the base
     * class.
     */
    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void loadList(boolean scroll, boolean reverse, boolean force) {
        // 이전 작업 취소
        cancel();
        // 로드 시작
        task = new ListTask(this, true, -1L);
        task.execute(new Void[0]);
    }

    @Override
    public final void setFilter(String query) {
        // 이전 작업 취소
        cancel();
        // 로드 시작
        this.searching = true;
        // The search state is stored before the task is created because the task constructor
        // copies searching and query into its own fields.
        this.query = query;
        task = new ListTask(this, true, -1L);
        task.execute(new Void[0]);
    }

    /**
     * The effect flag becomes the task's refresh flag; when false, the task first tries the cached
     * item list and only queries the database if that gives nothing.
     */
    @Override
    public final void loadPath(String path, boolean effect, boolean familyMode) {
        // 이전 작업 취소
        cancel();
        // 로드 시작
        task = new ListTask(this, effect, -1L);
        task.execute(new Void[0]);
    }

    /**
     * The given id is what the task looks for among non-image items to set selectItem; the reverse
     * argument is used as the refresh flag, not as a sort direction.
     */
    @Override
    public final void selectItem(long id, boolean reverse) {
        // 이전 작업 취소
        cancel();
        // 로드 시작
        task = new ListTask(this, reverse, id);
        task.execute(new Void[0]);
    }

    /**
     * Only clears the search state; no task is started, so the change shows on the next load call.
     */
    @Override
    public final void reload() {
        this.searching = false;
        this.query = null;
    }

    /**
     * <p>작업 취소</p>
     */
    @Override
    public final void cancel() {
        // A task that has already finished is not cancelled again; cancel(false) lets a running
        // doInBackground continue until it checks its cancelled flag.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        // The field is cleared even when the old task is still running, so a later onPostExecute
        // or onCancelled from that task sees a different owner state.
        task = null;
    }

    /**
     * Background worker that builds one snapshot of the list; its result fields are filled in
     * doInBackground, read in onPostExecute and set to null afterwards.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Held weakly so that a task still running does not keep the owner and its Context alive;
         * every callback returns early once the owner is gone.
         */
        public final WeakReference<ListBookDown> mTaskWeak;
        public boolean refresh;
        public long id;
        public boolean searchMode;
        public String searchText;

        /**
         * Set when a file path was waiting in MainListDown.searchPath at construction; that path
         * is then used to choose selectItem among image items instead of matching by id.
         */
        public boolean hasPending;
        public String pendingPath;

        /**
         * Set as soon as doInBackground starts, so onCancelled only calls onCancel for a task that
         * actually began loading.
         */
        public boolean loaded;
        public ArrayList<MainItem.GroupItem> groupItems;
        public ArrayList<MainItem.ChildItem> childItems;
        /**
         * Raw list of item ids in list order; image items are stored as negative ids so they do
         * not collide with download ids from the other table.
         */
        public ArrayList itemIds;
        /**
         * groupChecked and groupCounts are indexed by group index, and checkedItems by overall
         * list position; they are only built when the adapter was in select mode.
         */
        public boolean[] groupChecked;
        public int[] groupCounts;
        public boolean[] checkedItems;
        public int checkedCount;
        public boolean useAdapter;
        public MainItem.ChildItem selectItem;

        /**
         * If the owner has already been collected, construction stops early and refresh, id and
         * the search fields keep their defaults.
         */
        public ListTask(ListBookDown task, boolean refresh, long id) {
            mTaskWeak = new WeakReference<>(task);
            ListBookDown listTask = mTaskWeak.get();
            if (listTask == null) return;
            this.refresh = refresh;
            this.id = id;
            // Search state is copied here so that later changes to the owner do not affect a task
            // that is already running.
            this.searchMode = listTask.searching;
            this.searchText = listTask.query;

            // 검색 파일 선택
            pendingPath = MainListDown.searchPath;
            // The static pending path is consumed once: the first task built after it is set takes
            // it and clears it, so later tasks do not select the same file again.
            MainListDown.searchPath = null;
            hasPending = !TextUtils.isEmpty(pendingPath);

            // 로딩 시작
            if (listTask.listener != null) {
                // The listener is told a load is starting before execute is called by the owner.
                listTask.listener.onUpdate();
            }
        }

        @Override
        public final void onCancelled(Void value) {
            // Results are dropped in every case; on a cancelled task the listener only hears
            // onCancel, never onLoaded.
            if (mTaskWeak == null) return;
            ListBookDown task = mTaskWeak.get();
            if (task == null) return;
            // The owner's task field is cleared before anything else, but only while it still
            // points to this task, so a newer task started after the cancel stays referenced.
            if (task.task == this) task.task = null;
            // 로딩 종료
            if (loaded && task.listener != null) {
                // onCancel is skipped when the task was cancelled before doInBackground set
                // loaded, so the listener gets no end event for a load that never began.
                task.listener.onCancel();
            }
            // 선택 아이템
            selectItem = null;
            // 그룹 리스트
            groupItems = null;
            // 리스트
            childItems = null;
            // 리스트 아이디목록
            itemIds = null;
            // 그룹 체크상태 정보
            groupChecked = null;
            // 그룹별 선택 개수
            groupCounts = null;
            // 체크상태 정보
            checkedItems = null;
        }

        /**
         * Runs only for a task that was not cancelled; it passes the built arrays to the listener
         * and then releases its own references to them.
         */
        @Override
        public final void onPostExecute(Void value) {
            if (mTaskWeak == null) return;
            ListBookDown task = mTaskWeak.get();
            if (task == null) return;
            // Clears the owner's task field before the cancelled check, so an owner whose task
            // completed no longer holds it.
            task.task = null;
            if (cancelled) return;

            // 결과 전달
            if (task.listener != null) {
                com.mycompany.app.list.ListTask.ListTaskConfig taskConfig =
                        new com.mycompany.app.list.ListTask.ListTaskConfig();
                // When secret mode is on and secretTime is 0, the config is sent with none of
                // these fields set, so the listener still gets onLoaded but with no list data.
                if (!PrefSync.secretMode || PrefSecret.secretTime != 0L) {
                    // 전체 그룹 리스트
                    taskConfig.groupItems = groupItems;
                    // 전체 리스트
                    taskConfig.childItems = childItems;
                    // 전체 그룹별 체크 선택상태 정보
                    taskConfig.checked = groupChecked;
                    // 전체 그룹별 선택 개수
                    taskConfig.positions = groupCounts;
                    // 전체 체크 선택상태 정보
                    taskConfig.selected = checkedItems;
                    // 전체 선택 개수
                    taskConfig.checkedCount = checkedCount;
                    taskConfig.page = -1;
                    taskConfig.page = -1;
                    // 선택 아이템
                    taskConfig.childItem = selectItem;
                    // 어댑터 체크 상태 사용 여부
                    taskConfig.isAlbumList = useAdapter;
                    // 검색어
                    taskConfig.title = searchText;
                }
                // onLoaded is called whenever a listener exists, including the locked case with an
                // empty config.
                task.listener.onLoaded(taskConfig);
            }

            // 선택 아이템
            selectItem = null;
            // 그룹 리스트
            groupItems = null;
            // 리스트
            childItems = null;
            // 리스트 아이디목록
            itemIds = null;
            // 그룹 체크상태 정보
            groupChecked = null;
            // 그룹별 선택 개수
            groupCounts = null;
            // 체크상태 정보
            checkedItems = null;
        }

        /**
         * Result fields are built in five steps: gather items from the search result, the cache or
         * the database, add the optional header group, filter by text, sort and assign positions
         * and groups, then write the list back into DataBookDown; it returns early whenever
         * cancelled is seen.
         */
        @Override
        public final Void doInBackground(Void... params) {
            // Set before the owner check, so even a task whose owner has gone counts as started
            // for onCancelled.
            loaded = true;
            if (mTaskWeak == null) return null;
            ListBookDown task = mTaskWeak.get();
            if (task == null || cancelled) return null;

            List<MainItem.ChildItem> dataItems = null;
            List checkIds = null;
            boolean filterText;

            if (searchMode) {
                // In search mode an empty search text means no rows are gathered at all and the
                // result list stays empty.
                filterText = !TextUtils.isEmpty(searchText);
            } else {
                // 어댑터 체크 상태
                MainListAdapter adapter;
                // Checked ids are taken from the adapter only while it is in select mode; they are
                // used later to restore isChecked on cached items.
                if (task.listener != null && (adapter = task.listener.getAdapter()) != null
                        && adapter.isSelect) {
                    useAdapter = true;
                    checkIds = adapter.getCheckedIds();
                }
                filterText = false;
            }

            childItems = new ArrayList<>();

            // resetTime stays 0 outside secret mode; in secret mode with a positive secretTime,
            // items older than that time are left out of every source below.
            long resetTime = 0L;
            if (PrefSync.secretMode && PrefSecret.secretTime > 0L) {
                resetTime = PrefSecret.secretTime;
            }

            // 검색 적용
            if (searchMode) {
                if (filterText) {
                    // The search reuses the last shared search result when it has items;
                    // otherwise, and only when a type filter is set, it loads the full unfiltered
                    // download list with loadDownItems and stores it as the new shared search
                    // result.
                    dataItems = DataBookSearch.getInstance().items;
                    if (PrefList.mBookDownType != 0 && (dataItems == null || dataItems.isEmpty())) {
                        // 마지막 검색 비어있음
                        dataItems = ListBookDown.loadDownItems(task, task.context);
                        if (cancelled) return null;
                        // 데이터 공유
                        DataBookSearch dataBookSearch = DataBookSearch.getInstance();
                        dataBookSearch.items = dataItems;
                        dataBookSearch.itemIds = null;
                    }
                    // Search items are copied over a snapshot and unchecked; they get no sort keys
                    // and are not sorted later, so they keep the order of the shared search list.
                    if (dataItems != null && !dataItems.isEmpty()) {
                        ArrayList<MainItem.ChildItem> tempList = new ArrayList<>(dataItems);
                        for (MainItem.ChildItem item : tempList) {
                            if (cancelled) return null;
                            if (item.time < resetTime) continue;
                            item.isChecked = false;
                            childItems.add(item);
                        }
                    }
                    if (cancelled) return null;
                }
            }
            // 이전 목록이 없을 경우에만 목록 불러옴
            else if (!refresh) {
                if (!PrefSync.secretMode || PrefSecret.secretTime != 0L) {
                    // 데이터 공유
                    DataBookList dataBookList = DataBookDown.getInstance();
                    dataItems = dataBookList.items;
                    if (dataItems != null && !dataItems.isEmpty()) {
                        ArrayList<MainItem.ChildItem> tempList = new ArrayList<>(dataItems);
                        // Counting matches lets the loop stop id lookups once every checked id has
                        // been found; with 2 checked ids, after the second match each remaining
                        // item is set unchecked without a contains call.
                        int targetCount = checkIds != null ? checkIds.size() : 0;
                        int count = 0;
                        for (MainItem.ChildItem item : tempList) {
                            if (cancelled) return null;
                            if (item.time < resetTime) continue;
                            if (count < targetCount) {
                                // 체크 아이디와 비교
                                boolean isSelect = checkIds.contains(item.id);
                                item.isChecked = isSelect;
                                if (isSelect) {
                                    count++;
                                }
                            } else {
                                item.isChecked = false;
                            }
                            // Sort keys are rebuilt here because the keys are cleared from each
                            // item after it is placed in the list.
                            ListBookDown.applySortKeys(item);
                            childItems.add(item);
                        }
                    }
                }
                if (cancelled) return null;
            }

            // 다운로드 데이터
            if (!searchMode && (refresh || childItems.isEmpty())) {
                // The database is read when refresh is requested or when no cached items were
                // found, but never in search mode; when secret mode is on and secretTime is 0, no
                // download rows are read.
                if (!PrefSync.secretMode || PrefSecret.secretTime != 0L) {
                    // SQL 쿼리문
                    String where = "_secret=? AND _time>?";
                    // Rows are matched on the current secret flag ("1" in secret mode, "0"
                    // otherwise) and on a time strictly after resetTime.
                    String[] whereArg = {PrefSync.secretMode ? "1" : "0", resetTime + ""};
                    Cursor cursor = null;
                    try {
                        cursor = DbUtil.query(DbBookDown.getInstance(
                                task.context).getWritableDatabase(), "DbBookDown_table", null,
                                where, whereArg, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idxId = cursor.getColumnIndex("_id");
                            int idxStatus = cursor.getColumnIndex("_status");
                            int idxType = cursor.getColumnIndex("_type");
                            int idxUrl = cursor.getColumnIndex("_url");
                            int idxCookie = cursor.getColumnIndex("_rsv1");
                            int idxDirPath = cursor.getColumnIndex("_dir");
                            int idxDirName = cursor.getColumnIndex("_dname");
                            int idxFilePath = cursor.getColumnIndex("_path");
                            int idxFileName = cursor.getColumnIndex("_name");
                            int idxFileSize = cursor.getColumnIndex("_size");
                            int idxFileLast = cursor.getColumnIndex("_read");
                            int idxDownTime = cursor.getColumnIndex("_time");
                            int idxType2 = cursor.getColumnIndex("_fast");
                            int idxStop = cursor.getColumnIndex("_rsv4");

                            // Ensures the cached list used to fill in missing sizes is fetched at
                            // most once per cursor pass.
                            boolean newLoad = true;
                            do {
                                // 파일 경로
                                String path = cursor.getString(idxFilePath);
                                if (TextUtils.isEmpty(path)) {
                                    // In a do-while loop, continue jumps to the loop condition, so
                                    // the cursor still advances and cancellation is still checked
                                    // for skipped rows.
                                    continue;
                                }
                                // 파일 이름
                                String name = cursor.getString(idxFileName);
                                if (TextUtils.isEmpty(name)) {
                                    name = MainUtil.getFileName(task.context, path);
                                }
                                // 파일 종류
                                int type = cursor.getInt(idxType);
                                // A stored type of 0 means unknown, so the type is derived from
                                // the file name; the type filter below is applied to this derived
                                // value.
                                if (type == 0) {
                                    type = MainUtil.getFileType(name);
                                }

                                // 종류 필터
                                int filter = PrefList.mBookDownType;
                                // A filter of 0 keeps every type. Any other value keeps only
                                // rows whose resolved type equals it exactly.
                                if (filter == 0 || filter == type) {
                                    // 재구성
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.type = type;
                                    item.id = cursor.getLong(idxId);
                                    item.status = cursor.getInt(idxStatus);
                                    item.url = cursor.getString(idxUrl);
                                    item.cookie = cursor.getString(idxCookie);
                                    item.dirPath = cursor.getString(idxDirPath);
                                    item.dirName = cursor.getString(idxDirName);
                                    item.path = path;
                                    item.name = name;
                                    item.time = cursor.getLong(idxDownTime);
                                    item.size = cursor.getLong(idxFileSize);
                                    item.readSize = cursor.getLong(idxFileLast);
                                    item.timeText = MainUtil.getTimeText(item.time);
                                    item.sizeText = MainUtil.getSizeText(item.size);
                                    // fastType is only read for rows of type 5.
                                    if (item.type == 5) {
                                        item.fastType = cursor.getInt(idxType2);
                                    }
                                    if (item.status == 1) {
                                        // 파일 크기가 없음
                                        if (item.size == 0L) {
                                            // Status 1 rows with no stored size take size and
                                            // readSize from the cached item with the same id; when
                                            // dataItems already holds the cached list, that list
                                            // is reused and no new fetch is made.
                                            if (newLoad) {
                                                if (dataItems == null) {
                                                    dataItems = DataBookDown.getInstance().items;
                                                }
                                                newLoad = false;
                                            }
                                            // A linear search per row; the first cached item with
                                            // a matching id wins and the rest are not checked.
                                            if (dataItems != null && !dataItems.isEmpty()) {
                                                for (MainItem.ChildItem info : dataItems) {
                                                    if (info == null) continue;
                                                    if (info.id == item.id) {
                                                        item.size = info.size;
                                                        item.readSize = info.readSize;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (item.status == 3
                                            || item.status == 4
                                            || item.status == 5) {
                                        // 파일 크기가 없음
                                        if (item.size == 0L) {
                                            // For status 3, 4 and 5 a zero stored size is replaced
                                            // by the size read from the file at item.path.
                                            item.size = MainUtil.getFileSize(task.context, item.path);
                                        }
                                    } else if (item.status == 2) {
                                        // Only status 2 rows read the stop flag, which counts as
                                        // stopped when the column holds exactly 1.
                                        item.isStopped = cursor.getInt(idxStop) == 1;
                                    }
                                    // 타입 및 이름 설정
                                    MainUtil.setItemInfo(item);
                                    // Sort keys depend on the name and type set by setItemInfo, so
                                    // they are applied after it.
                                    ListBookDown.applySortKeys(item);
                                    // 리스트 추가
                                    childItems.add(item);
                                }
                            } while (!cancelled && cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // A failed query or row read is printed and ends that cursor pass; items
                        // already added are kept and the cursor is still closed below.
                        e.printStackTrace();
                    }
                    // The cursor is closed outside the try block so it is released on both the
                    // normal and the exception path.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (cancelled) return null;
                }

                // 이미지 다운로드 데이터
                int filter = PrefList.mBookDownType;
                // Image page rows are added only when the type filter is 0 (all types) or exactly
                // 8, the type every page row is given.
                if (filter == 0 || filter == 8) {
                    if (!PrefSync.secretMode || PrefSecret.secretTime != 0L) {
                        // SQL 쿼리문
                        String where = "_secret=? AND _time>?";
                        String[] whereArg = {PrefSync.secretMode ? "1" : "0", resetTime + ""};
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookPage.getInstance(task.context)
                                    .getWritableDatabase(), "DbBookPage_table", null, where,
                                    whereArg, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int idxId = cursor.getColumnIndex("_id");
                                int idxDirPath = cursor.getColumnIndex("_dir");
                                int idxDirName = cursor.getColumnIndex("_dname");
                                int idxFilePath = cursor.getColumnIndex("_path");
                                int idxFileName = cursor.getColumnIndex("_name");
                                int idxUrl = cursor.getColumnIndex("_url");
                                int idxDownTime = cursor.getColumnIndex("_time");
                                int idxFileSize = cursor.getColumnIndex("_size");
                                do {
                                    // 파일 경로
                                    String path = cursor.getString(idxFilePath);
                                    // As above, continue goes to the loop condition, so the cursor
                                    // still moves to the next row.
                                    if (TextUtils.isEmpty(path)) {
                                        continue;
                                    }
                                    // 파일 이름
                                    String name = cursor.getString(idxFileName);
                                    if (TextUtils.isEmpty(name)) {
                                        name = MainUtil.getFileName(task.context, path);
                                    }

                                    // 재구성
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    // Every page row becomes a type 8 item with status 3 and a
                                    // fixed view type, background colour and icon, whatever the
                                    // row holds.
                                    item.type = 8;
                                    item.id = cursor.getLong(idxId);
                                    item.status = 3;
                                    item.dirPath = cursor.getString(idxDirPath);
                                    item.dirName = cursor.getString(idxDirName);
                                    item.path = path;
                                    item.name = MainUtil.getDisplayName(name);
                                    item.url = cursor.getString(idxUrl);
                                    item.pathKey = MainUtil.getPathKey(path);
                                    item.time = cursor.getLong(idxDownTime);
                                    item.size = cursor.getLong(idxFileSize);
                                    item.viewType = 11;
                                    item.bgColor = -855310;
                                    item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_public_black_24;
                                    ListBookDown.applySortKeys(item);
                                    // 리스트 추가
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
                }
            }

            // Group and id lists are created here even when no items were found, so onPostExecute
            // never sends null for them after a normal run.
            groupItems = new ArrayList<>();
            itemIds = new ArrayList();

            // 그룹 아이템 추가
            boolean addGroup = !searchMode && PrefList.downGroup != 0;
            // With grouping on, a header group is added first at index 0, so real groups made by
            // addGroupItem start at index 1.
            if (addGroup) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = task.reverse ? 1 : 0;
                groupItems.add(groupItem);
            }

            // 검색어 필터
            if (filterText && !childItems.isEmpty()) {
                // The item name is lower-cased in the US locale and then tested with contains
                // against searchText as stored; items with an empty name are always dropped.
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : childItems) {
                    // 바로 중단 가능
                    if (cancelled) return null;
                    if (!TextUtils.isEmpty(item.name) && item.name.toLowerCase(Locale.US)
                            .contains(searchText)) {
                        tempList.add(item);
                    }
                }
                childItems = tempList;
            }

            // 리스트 정렬
            if (!childItems.isEmpty()) {
                // 정렬
                if (!searchMode) {
                    // Search results are left in source order; every other list is sorted by the
                    // combined group, sort and order settings.
                    int rank = MainUtil.getSortType(PrefList.downGroup, PrefList.downSort,
                            PrefList.downOrder);
                    MainUtil.sortList(childItems, rank);
                }
                // 어댑터 체크상태 변수 초기화
                int size = 0;
                // checkedItems has one slot per list position and is only built when the adapter
                // was in select mode.
                if (useAdapter) {
                    size = childItems.size();
                    checkedItems = new boolean[size];
                }
                // 이전 데이터 초기화
                String prevKey = null;
                // prevKey, prevName and prevType describe the group being filled; it is emitted
                // when the next item has a different non-empty key, or after the loop for the last
                // group.
                String prevName = null;
                int prevType = -1;
                // 그룹 내 인덱스
                int childIdx = 0;
                int itemCount = 0;
                int checkCount = 0;
                // 전체 항목 인덱스
                int itemIdx = 0;
                for (MainItem.ChildItem item : childItems) {
                    // 바로 중단 가능
                    if (cancelled) return null;
                    if (item == null) continue;
                    // 이미지 항목은 음수 아이디
                    if (item.type == 8) {
                        // Image ids are negated so that a page row and a download row with the
                        // same database id stay distinct in itemIds.
                        itemIds.add(-item.id);
                    } else {
                        itemIds.add(item.id);
                    }
                    // 그룹 아이템 추가
                    if (addGroup) {
                        // 이전 항목과 다름
                        if (!TextUtils.isEmpty(prevKey) && !prevKey.equals(item.groupKey)) {
                            // 이전 그룹 아이템 추가
                            String groupTitle = ListBookDown.getGroupTitle(task, prevName, prevType);
                            // A group closes only when prevKey is non-empty, so items with an
                            // empty or null groupKey are merged into the group that follows; with
                            // grouping settings other than 1 or 3, applySortKeys sets no key and
                            // every item ends up in one group emitted after the loop.
                            ListBookDown.addGroupItem(task, groupItems, groupTitle, itemCount,
                                    checkCount, itemIdx);
                            // 그룹 정보 초기화
                            itemCount = 0;
                            childIdx = 0;
                            checkCount = 0;
                        }
                        // The key is read before it is cleared at the end of this loop pass, so
                        // the comparison for the next item still sees it.
                        prevKey = item.groupKey;
                        prevName = item.dirName;
                        prevType = item.type;
                        // 타입 2는 7과 같은 그룹
                        if (prevType == 2) {
                            prevType = 7;
                        }
                        itemCount++;
                        // groupPos is the index the current group will get, since addGroupItem
                        // uses the list size at the time it is added; with the header at index 0
                        // the first group's items get 1.
                        item.groupPos = groupItems != null ? groupItems.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    // childPos restarts at 0 in each group, while listPos counts across the whole
                    // list.
                    item.childPos = childIdx;
                    item.listPos = itemIdx;
                    // With a pending path, only image items can be selected; otherwise only
                    // non-image items whose id equals the requested id. The loop does not stop at
                    // a match, so the last matching item wins.
                    if (hasPending) {
                        if (item.type == 8 &&
                                MainUtil.isSamePath(pendingPath, item.path)) {
                            selectItem = item;
                        }
                    } else if (item.type != 8 && item.id == id) {
                        selectItem = item;
                    }
                    // 어댑터 체크상태 체크
                    if (item.isChecked && checkedItems != null && item.listPos < size) {
                        // checkedCount totals across the whole list, while checkCount counts only
                        // within the current group and is reset at each group boundary.
                        checkedItems[item.listPos] = true;
                        checkedCount++;
                        checkCount++;
                    }
                    childIdx++;
                    itemIdx++;
                    // 정렬 키 해제
                    item.nameSortKey = null;
                    // The sort keys are only needed for sorting and grouping, so they are cleared
                    // to free them; reused cached items get them again from applySortKeys.
                    item.subSortKey = null;
                    item.groupKey = null;
                    item.groupSortKey = null;
                }
                // 마지막 그룹 추가
                if (itemCount > 0) {
                    // Example: with 5 items in two groups of 2 and 3, the second group is emitted
                    // here with itemIdx 5 and itemCount 3, giving startIndex 2.
                    String groupTitle = ListBookDown.getGroupTitle(task, prevName, prevType);
                    ListBookDown.addGroupItem(task, groupItems, groupTitle, itemCount, checkCount,
                            itemIdx);
                }
            }

            // 그룹 아이템 추가 (전체 개수)
            if (!addGroup) {
                // Without grouping, a single group holds the whole list; an empty list gives count
                // 0 and allChecked true, because 0 equals 0.
                MainItem.GroupItem item = new MainItem.GroupItem();
                item.type = task.reverse ? 1 : 0;
                item.count = childItems.size();
                item.checkedCount = checkedCount;
                item.allChecked = item.checkedCount == item.count;
                groupItems.add(item);
            }

            // 어댑터 체크상태 정보 초기화
            if (useAdapter && !groupItems.isEmpty()) {
                // Each group's checked state is stored at its own index, so these arrays line up
                // with the group list the listener receives.
                int size = groupItems.size();
                groupChecked = new boolean[size];
                groupCounts = new int[size];
                for (MainItem.GroupItem item : groupItems) {
                    // 바로 중단 가능
                    if (cancelled) return null;
                    groupChecked[item.index] = item.allChecked;
                    groupCounts[item.index] = item.checkedCount;
                }
            }

            // 데이터 공유
            DataBookList dataBookList = DataBookDown.getInstance();
            // The shared cache is overwritten on every completed run, including search runs, with
            // the final filtered and sorted list and its id list.
            dataBookList.items = childItems;
            dataBookList.itemIds = itemIds;
            return null;
        }
    }

    /**
     * Appends a group whose index is the list's current size and whose start is the given end
     * index minus its item count; a null list is ignored.
     */
    public static void addGroupItem(ListBookDown task, List<MainItem.GroupItem> groupList,
                                    String groupTitle, int itemCount, int checkCount, int idx) {
        if (groupList == null) return;
        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        // 현재 인덱스
        groupItem.index = groupList.size();
        groupItem.type = 0;
        groupItem.title = groupTitle;
        groupItem.count = itemCount;
        groupItem.startIndex = idx - itemCount;
        groupItem.checkedCount = checkCount;
        // allChecked is true when every item in the group was checked, including a group with no
        // items.
        groupItem.allChecked = checkCount == itemCount;
        groupList.add(groupItem);
    }

    /**
     * Sets grouping and name sort keys from the current list settings; settings other than those
     * handled leave the item's existing keys as they were.
     */
    public static void applySortKeys(MainItem.ChildItem item) {
        int group = PrefList.downGroup;
        // Grouping 1 groups by directory path while sorting groups by the lower-cased directory
        // name, so two folders with the same name in different places stay separate.
        if (group == 1) {
            item.groupKey = item.dirPath;
            item.groupSortKey = item.dirName;
            if (!TextUtils.isEmpty(item.groupSortKey)) {
                item.groupSortKey = item.groupSortKey.toLowerCase(Locale.US);
            }
        } else if (group == 3) {
            // Grouping 3 groups by type, with type 2 put in the same group as type 7, matching the
            // title mapping in the build loop.
            if (item.type == 2) {
                item.groupKey = "7";
            } else {
                item.groupKey = item.type + "";
            }
            item.groupSortKey = item.groupKey;
        }
        // A name sort key is only built when sort setting 0 is active and the name is non-empty.
        if (PrefList.downSort == 0 &&
                !TextUtils.isEmpty(item.name)) {
            item.nameSortKey = item.name.toLowerCase(Locale.US);
        }
    }

    /**
     * Outside type grouping the title is the directory name passed in; for type grouping it is a
     * string resource chosen by the type's position in the filter value table.
     */
    public static String getGroupTitle(ListBookDown task, String groupTitle, int type) {
        // 타입별 그룹으로 설정할 경우, 이름 변경
        if (PrefList.downGroup == 3) {
            // A type not found in the filter table falls back to the last entry; for a table of 5
            // values that is index 4.
            int filterLen = MainConst.downloadFilterValues.length;
            int tempIdx = filterLen - 1;
            for (int i = 0; i < filterLen; i++) {
                if (type == MainConst.downloadFilterValues[i]) {
                    tempIdx = i;
                    break;
                }
            }
            int[] labels = MainConst.downloadFilterLabels;
            // The modulo keeps the index within the label table even when it is shorter than the
            // value table.
            groupTitle = task.context.getString(labels[tempIdx % labels.length]);
        }
        return groupTitle;
    }

    /**
     * Builds every download and page item without type filtering, sorting or grouping, for use as
     * search data; it returns null when there is no context, when secret mode is locked, or when
     * the owner's current task is found cancelled.
     */
    public static ArrayList loadDownItems(ListBookDown task, Context context) {
        if (context == null) return null;
        // 잠금 확인
        if (PrefSync.secretMode && PrefSecret.secretTime == 0L) return null;

        ArrayList<MainItem.ChildItem> items = new ArrayList<>();

        // Same time cutoff as doInBackground: only in secret mode with a positive secretTime are
        // older rows left out.
        long resetTime = 0L;
        if (PrefSync.secretMode && PrefSecret.secretTime > 0L) {
            resetTime = PrefSecret.secretTime;
        }

        // 다운로드한 데이터
        // SQL 쿼리문
        String where = "_secret=? AND _time>?";
        String[] whereArg = {PrefSync.secretMode ? "1" : "0",
                resetTime + ""};
        Cursor cursor = null;
        // 현재 작업 (취소 확인용)
        MyAsyncTask current;
        try {
            cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                    "DbBookDown_table", null, where, whereArg, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idxId = cursor.getColumnIndex("_id");
                int idxStatus = cursor.getColumnIndex("_status");
                int idxType = cursor.getColumnIndex("_type");
                int idxUrl = cursor.getColumnIndex("_url");
                int idxCookie = cursor.getColumnIndex("_rsv1");
                int idxDirPath = cursor.getColumnIndex("_dir");
                int idxDirName = cursor.getColumnIndex("_dname");
                int idxFilePath = cursor.getColumnIndex("_path");
                int idxFileName = cursor.getColumnIndex("_name");
                int idxFileSize = cursor.getColumnIndex("_size");
                int idxFileLast = cursor.getColumnIndex("_read");
                int idxDownTime = cursor.getColumnIndex("_time");
                int idxType2 = cursor.getColumnIndex("_fast");
                int idxStop = cursor.getColumnIndex("_rsv4");

                // 다운로드한 데이터
                List<MainItem.ChildItem> mainDownAll = null;
                // The cached download list is fetched at most once and only once a status 1 row
                // with zero size is seen.
                boolean newLoad = true;
                do {
                    // 파일 경로
                    String path = cursor.getString(idxFilePath);
                    // Rows with an empty path are skipped here by condition rather than continue,
                    // but the cancellation check below still runs for them.
                    if (!TextUtils.isEmpty(path)) {
                        // 파일 이름
                        String name = cursor.getString(idxFileName);
                        if (TextUtils.isEmpty(name)) {
                            name = MainUtil.getFileName(context, path);
                        }
                        // 파일 종류
                        int type = cursor.getInt(idxType);
                        if (type == 0) {
                            type = MainUtil.getFileType(name);
                        }

                        // 재구성
                        MainItem.ChildItem item = new MainItem.ChildItem();
                        item.type = type;
                        item.id = cursor.getLong(idxId);
                        item.status = cursor.getInt(idxStatus);
                        item.url = cursor.getString(idxUrl);
                        item.cookie = cursor.getString(idxCookie);
                        item.dirPath = cursor.getString(idxDirPath);
                        item.dirName = cursor.getString(idxDirName);
                        item.path = path;
                        item.name = name;
                        item.time = cursor.getLong(idxDownTime);
                        item.size = cursor.getLong(idxFileSize);
                        item.readSize = cursor.getLong(idxFileLast);
                        item.timeText = MainUtil.getTimeText(item.time);
                        item.sizeText = MainUtil.getSizeText(item.size);
                        if (item.type == 5) {
                            item.fastType = cursor.getInt(idxType2);
                        }
                        if (item.status == 1) {
                            // 파일 크기가 없음
                            if (item.size == 0L) {
                                if (newLoad) {
                                    if (mainDownAll == null) {
                                        mainDownAll = DataBookDown.getInstance().items;
                                    }
                                    newLoad = false;
                                }
                                if (mainDownAll != null && !mainDownAll.isEmpty()) {
                                    for (MainItem.ChildItem info : mainDownAll) {
                                        if (info == null) continue;
                                        if (info.id == item.id) {
                                            item.size = info.size;
                                            item.readSize = info.readSize;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (item.status == 3
                                || item.status == 4
                                || item.status == 5) {
                            // 파일 크기가 없음
                            if (item.size == 0L) {
                                item.size = MainUtil.getFileSize(context, item.path);
                            }
                        } else if (item.status == 2) {
                            item.isStopped = cursor.getInt(idxStop) == 1;
                        }
                        // 타입 및 이름 설정
                        MainUtil.setItemInfo(item);

                        items.add(item);
                    }
                    // Cancellation is read from whichever task the owner holds at each row, since
                    // this static method has no task of its own; when that field is null, the loop
                    // goes on.
                    current = task.task;
                } while (!(current != null && current.cancelled) && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // The check is repeated after closing the cursor so that a task cancelled during the last
        // row gets null rather than a partial list.
        current = task.task;
        if (current != null && current.cancelled) return null;

        // 이미지 다운로드 데이터
        // SQL 쿼리문
        where = "_secret=? AND _time>?";
        // The page query uses the same secret flag and time cutoff as the download query.
        whereArg = new String[]{PrefSync.secretMode ? "1" : "0",
                resetTime + ""};
        cursor = null;
        try {
            cursor = DbUtil.query(DbBookPage.getInstance(context)
                    .getWritableDatabase(), "DbBookPage_table", null, where,
                    whereArg, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idxId = cursor.getColumnIndex("_id");
                int idxDirPath = cursor.getColumnIndex("_dir");
                int idxDirName = cursor.getColumnIndex("_dname");
                int idxFilePath = cursor.getColumnIndex("_path");
                int idxFileName = cursor.getColumnIndex("_name");
                int idxUrl = cursor.getColumnIndex("_url");
                int idxDownTime = cursor.getColumnIndex("_time");
                int idxFileSize = cursor.getColumnIndex("_size");
                do {
                    // 파일 경로
                    String path = cursor.getString(idxFilePath);
                    if (!TextUtils.isEmpty(path)) {
                        // 파일 이름
                        String name = cursor.getString(idxFileName);
                        if (TextUtils.isEmpty(name)) {
                            name = MainUtil.getFileName(context, path);
                        }

                        // 재구성
                        MainItem.ChildItem item = new MainItem.ChildItem();
                        // Page rows are built exactly as in doInBackground, minus sort keys, since
                        // search results are not sorted.
                        item.type = 8;
                        item.id = cursor.getLong(idxId);
                        item.status = 3;
                        item.dirPath = cursor.getString(idxDirPath);
                        item.dirName = cursor.getString(idxDirName);
                        item.path = path;
                        item.name = MainUtil.getDisplayName(name);
                        item.url = cursor.getString(idxUrl);
                        item.pathKey = MainUtil.getPathKey(path);
                        item.time = cursor.getLong(idxDownTime);
                        item.size = cursor.getLong(idxFileSize);
                        item.viewType = 11;
                        item.bgColor = -855310;
                        item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_public_black_24;

                        items.add(item);
                    }
                    // Same per-row cancellation check against the owner's current task as in the
                    // download pass.
                    current = task.task;
                } while (!(current != null && current.cancelled) && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        current = task.task;
        // A cancel seen after the page pass discards both passes; otherwise downloads come first,
        // followed by pages in cursor order.
        if (current != null && current.cancelled) return null;
        return items;
    }
}
