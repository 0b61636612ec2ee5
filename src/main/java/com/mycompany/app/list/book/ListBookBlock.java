/*
 * Builds the list of saved block paths on a background task, split into groups and marked for
 * selection, and passes the result to a listener. The outer class holds the context, listener and
 * search state. Each load entry point cancels the running task and starts a new ListTask, which
 * copies the search state when it is constructed. The task reads the shared DataBookBlock items,
 * or DataBookSearch items when searching, and reads the DbBookBlock table when the block list
 * gives nothing. It then filters, sorts, groups and marks checked items, and delivers a
 * ListTaskConfig in onPostExecute; non-search results are written back to DataBookBlock for the
 * next load.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookBlock extends com.mycompany.app.list.ListTask {

    /**
     * 컨텍스트 참조 변수
     */
    public Context context;
    /**
     * Copied into the type of the unnamed group item as 1 or 0: the leading group in group mode,
     * or the single group when grouping is off.
     */
    public boolean groupEnabled;
    /**
     * Gets onUpdate when a task is built, onCancel when a started task is cancelled and onLoaded
     * with the result; its adapter's selection state decides which ids come back checked.
     */
    public ListTaskListener listener;

    //상태 참조 변수
    public boolean searching;
    /**
     * Set by setFilter and cleared by reload, but read only when a ListTask is constructed, so
     * changing it does not affect a task already running.
     */
    public String searchText;

    //쓰레드 관련 변수
    public ListTask loadTask;

    /**
     * 리스트 작업 쓰레드
     */
    public static class ListTask extends MyAsyncTask {

        /**
         * 컨텍스트 참조 변수
         */
        public final WeakReference<ListBookBlock> blockRef;

        //상태 참조 변수
        public boolean running;
        /**
         * Copies of the outer search state taken in the constructor, so later setFilter or reload
         * calls do not change this task's pass.
         */
        public boolean searchMode;
        public String searchText;
        /**
         * Id of the item to return as currentItem; every entry point passes -1 except selectItem.
         */
        public long targetId;

        //리스트 생성을 위한 변수
        public MainItem.ChildItem currentItem;
        /**
         * One entry per group, in the order groups first appear in the sorted children.
         */
        public ArrayList<MainItem.GroupItem> groupItems;
        public ArrayList<MainItem.ChildItem> childItems;
        /**
         * Ids of the non-null children in sorted order, stored into DataBookBlock with the items.
         */
        public ArrayList<Long> childIds;
        /**
         * True only on a non-search load whose adapter is in selection mode; only then are
         * childChecked, groupChecked and groupCounts allocated.
         */
        public boolean hasChecked;
        /**
         * Indexed by each group's index field, not by list order.
         */
        public boolean[] groupChecked;
        public int[] groupCounts;
        /**
         * Indexed by an item's place in the sorted child list, counting non-null items only.
         */
        public boolean[] childChecked;
        public int checkedCount;

        /**
         * If the block is already gone, the fields keep their defaults and doInBackground returns
         * early. onUpdate fires here, before execute, so the listener hears of the load before any
         * background work.
         */
        public ListTask(ListBookBlock blockConfig, long targetId) {
            blockRef = new WeakReference<>(blockConfig);
            ListBookBlock blockListener = blockRef.get();
            if (blockListener == null) {
                return;
            }

            this.targetId = targetId;
            searchMode = blockListener.searching;
            searchText = blockListener.searchText;

            ListTaskListener findListener = blockListener.listener;
            if (findListener != null) {
                findListener.onUpdate();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Set before any early return, so onCancelled reports onCancel only for tasks that
            // reached the background step.
            running = true;
            if (blockRef == null) {
                return null;
            }
            ListBookBlock blockListener = blockRef.get();
            if (blockListener == null || cancelled) {
                return null;
            }

            boolean isSearch = false;
            List<?> checkList = null;
            // In search mode no checked ids are gathered, and empty search text leaves isSearch
            // false, so no items are loaded.
            if (searchMode) {
                isSearch = !TextUtils.isEmpty(searchText);
            } else {
                //체크 아이디 구하기
                ListTaskListener mainListener = blockListener.listener;
                MainListAdapter mainAdapter = null;
                if (mainListener != null) {
                    mainAdapter = mainListener.getAdapter();
                }
                if (mainAdapter != null && mainAdapter.isSelect) {
                    hasChecked = true;
                    checkList = mainAdapter.getCheckedIds();
                }
            }

            //아이템 리스트 생성
            childItems = new ArrayList<>();
            List<MainItem.ChildItem> blockList = null;
            if (searchMode) {
                if (isSearch) {
                    blockList = DataBookSearch.getInstance().items;
                }
            } else {
                blockList = DataBookBlock.getInstance().items;
            }
            if (blockList != null && !blockList.isEmpty()) {
                //리스트 복사
                blockList = new ArrayList<>(blockList);
                int checkCount = 0;
                int checkSize = checkList != null ? checkList.size() : 0;
                for (MainItem.ChildItem item : blockList) {
                    if (cancelled) {
                        return null;
                    }
                    // Once every checked id has been matched, the rest are cleared without calling
                    // contains. Example: with 2 checked ids and both found in the first 5 items,
                    // every later item is set to false directly.
                    if (checkCount < checkSize) {
                        if (item.isChecked = checkList.contains(item.id)) {
                            checkCount += 1;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    // Sort keys are needed only when not searching, because only that path sorts.
                    if (!searchMode) {
                        prepareSortKeys(item);
                    }
                    childItems.add(item);
                }
            }
            if (cancelled) {
                return null;
            }

            //저장된 리스트가 없으면 DB에서 읽기
            if (!searchMode && childItems.isEmpty()) {
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookBlock.getInstance(blockListener.context).getWritableDatabase(),
                            "DbBookBlock_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxImage = cursor.getColumnIndex("_image");
                        int idxTime = cursor.getColumnIndex("_time");

                        do {
                            String path = cursor.getString(idxPath);
                            // continue in a do-while jumps to the loop condition, so the cancel
                            // check and moveToNext still run for a skipped row.
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            MainItem.ChildItem dbItem = new MainItem.ChildItem();
                            dbItem.id = cursor.getLong(idxId);
                            dbItem.path = path;
                            dbItem.title = cursor.getString(idxImage);
                            dbItem.time = cursor.getLong(idxTime);

                            dbItem.type = 0;
                            dbItem.iconColor = -855310;
                            dbItem.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_public_black_24;
                            // The date text and path label are derived per row; the label becomes
                            // the group key when PrefList.groupType is 6.
                            dbItem.dateText = MainUtil.getDateText(dbItem.time);
                            dbItem.label = MainUtil.getPathLabel(path, false);
                            prepareSortKeys(dbItem);
                            childItems.add(dbItem);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Closed after the try block, so a cursor is closed even when reading a row threw.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }

            //리스트 그룹 아이템 설정
            groupItems = new ArrayList<>();
            childIds = new ArrayList<>();

            //그룹 리스트 아이템 사용 여부
            boolean groupMode = true;
            if (searchMode || PrefList.groupType == 0) {
                groupMode = false;
            }
            // The untitled leading group is added first, so named groups start at index 1. The
            // first item of the first named group gets groupIndex 1, matching the index
            // addGroupItem gives that group.
            if (groupMode) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = blockListener.groupEnabled ? 1 : 0;
                groupItems.add(groupItem);
            }

            //검색어로 필터링
            if (isSearch && !childItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> filteredList = new ArrayList<>();
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    if (item.title.toLowerCase(Locale.US).contains(searchText)) {
                        filteredList.add(item);
                    } else if (item.path.toLowerCase(Locale.US).contains(searchText)) {
                        filteredList.add(item);
                    }
                }
                childItems = filteredList;
            }
            if (!childItems.isEmpty()) {
                //검색 모드가 아닐때만 정렬
                if (!searchMode) {
                    // A new group starts whenever the key differs from the previous item's key.
                    // Items with equal groupKey must therefore be adjacent after this sort, or one
                    // key would produce two groups.
                    MainUtil.sortList(childItems, MainUtil.getComparator(
                            PrefList.groupType, PrefList.sortType, PrefList.sortOrder));
                }
                int checkSize = 0;
                if (hasChecked) {
                    checkSize = childItems.size();
                    childChecked = new boolean[checkSize];
                }

                String groupName = null;
                int groupCount = 0;
                int groupCheck = 0;
                int position = 0;
                int pos = 0;
                int idx = 0;
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    childIds.add(item.id);
                    if (groupMode) {
                        // The first item only records its key. A group is written when the key
                        // changes, using the previous group's totals. Example: keys a, a, b; at b,
                        // group "a" is added with count 2 and position 2, so its startIndex is 0.
                        // An empty key never emits a group.
                        if (!TextUtils.isEmpty(groupName)) {
                            if (!groupName.equals(item.groupKey)) {
                                //그룹 아이템 추가
                                addGroupItem(blockListener, groupItems, groupName,
                                        groupCount, groupCheck, position);
                                groupCount = 0;
                                groupCheck = 0;
                                pos = 0;
                            }
                        }
                        groupName = item.groupKey;
                        groupCount += 1;
                        // Read after any addGroupItem call, so it equals the index that the
                        // current group will receive.
                        item.groupIndex = groupItems.size();
                    } else {
                        item.groupIndex = 0;
                    }

                    //그룹 포지션 설정
                    item.groupPos = pos;
                    pos += 1;

                    //전체 포지션 설정
                    item.position = position;
                    position += 1;

                    //정렬 키 초기화
                    item.titleSort = null;
                    item.extraSort = null;
                    item.groupKey = null;
                    item.groupSort = null;

                    //현재 아이템 위치 설정
                    if (item.id == targetId) {
                        currentItem = item;
                    }
                    //체크 포지션 설정
                    if (item.isChecked && checkSize > 0 && idx < checkSize && childChecked != null) {
                        childChecked[idx] = true;
                        checkedCount += 1;
                        groupCheck += 1;
                    }
                    idx += 1;
                }

                //마지막 그룹명 추가
                if (!TextUtils.isEmpty(groupName)) {
                    //그룹 아이템 추가
                    addGroupItem(blockListener, groupItems, groupName,
                            groupCount, groupCheck, position);
                }
            }

            // With grouping off, one group holds every child. allChecked is true when the counts
            // match, including 0 of 0 for an empty list.
            if (!groupMode) {
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = blockListener.groupEnabled ? 1 : 0;
                groupItem.childCount = childItems.size();
                groupItem.checkedCount = checkedCount;
                groupItem.allChecked = groupItem.checkedCount == groupItem.childCount;
                groupItems.add(groupItem);
            }

            //체크 리스트 생성
            if (hasChecked && !groupItems.isEmpty()) {
                int size = groupItems.size();
                if (size > 0) {
                    groupChecked = new boolean[size];
                    groupCounts = new int[size];
                    for (MainItem.GroupItem groupItem : groupItems) {
                        if (cancelled) {
                            return null;
                        }
                        groupChecked[groupItem.index] = groupItem.allChecked;
                        groupCounts[groupItem.index] = groupItem.checkedCount;
                    }
                }
            }
            //전체 리스트 설정
            // A non-search result replaces the shared DataBookBlock list and ids, and the next
            // non-search load starts from it. Search results are not stored here.
            if (!searchMode) {
                DataBookList dataList = DataBookBlock.getInstance();
                dataList.items = childItems;
                dataList.itemIds = childIds;
            }
            return null;
        }

        /**
         * loadTask is cleared only if it still points here, because a newer task may already be
         * assigned.
         */
        @Override
        public final void onCancelled(Object result) {
            if (blockRef == null) {
                return;
            }
            ListBookBlock blockListener = blockRef.get();
            if (blockListener == null) {
                return;
            }
            if (blockListener.loadTask == this) {
                blockListener.loadTask = null;
            }
            if (running) {
                if (blockListener.listener != null) {
                    blockListener.listener.onCancel();
                }
            }
            // Partial results are dropped so nothing from a cancelled pass reaches the listener.
            currentItem = null;
            groupItems = null;
            childItems = null;
            childIds = null;
            groupChecked = null;
            groupCounts = null;
            childChecked = null;
        }

        /**
         * 로딩 완료
         */
        @Override
        public final void onPostExecute(Object result) {
            if (blockRef == null) {
                return;
            }
            ListBookBlock blockListener = blockRef.get();
            if (blockListener == null) {
                return;
            }
            // loadTask is cleared before the cancel check, so a cancelled task that still reaches
            // here does not stay registered.
            blockListener.loadTask = null;
            if (cancelled) {
                return;
            }

            if (blockListener.listener != null) {
                // Field mapping: checked takes groupChecked, positions takes groupCounts, selected
                // takes childChecked, isAlbumList takes hasChecked, and title takes searchText.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groupItems;
                config.childItems = childItems;
                config.checked = groupChecked;
                config.positions = groupCounts;
                config.selected = childChecked;
                config.checkedCount = checkedCount;
                config.page = -1;
                config.page = -1;
                config.childItem = currentItem;
                config.isAlbumList = hasChecked;
                config.title = searchText;
                blockListener.listener.onLoaded(config);
            }

            //메모리 초기화
            currentItem = null;
            groupItems = null;
            childItems = null;
            childIds = null;
            groupChecked = null;
            groupCounts = null;
            childChecked = null;
        }
    }

    /**
     * Stores the collaborators only; no load starts until an entry point is called.
     */
    public ListBookBlock(Context context, boolean groupEnabled, ListTaskListener listener) {
        this.context = context;
        this.groupEnabled = groupEnabled;
        this.listener = listener;
    }

    /**
     * Called after all of a group's items are counted and position has moved past them. Example:
     * position 5 and count 3 give startIndex 2. The index is the list size before the add.
     */
    public static void addGroupItem(ListBookBlock blockListener, List<MainItem.GroupItem> groupList,
                                    String groupName, int groupCount, int groupCheck, int position) {
        if (groupList == null) {
            return;
        }
        MainItem.GroupItem addItem = new MainItem.GroupItem();
        addItem.index = groupList.size();
        addItem.type = 0;
        addItem.title = groupName;
        addItem.childCount = groupCount;
        addItem.startIndex = position - groupCount;
        addItem.checkedCount = groupCheck;
        addItem.allChecked = groupCheck == groupCount;
        groupList.add(addItem);
    }
    /**
     * Reads the global PrefList settings. groupKey and groupSort are set only when groupType is 6,
     * and titleSort only when sortType is 0 and the title is non-empty; both are lowercased with
     * Locale.US.
     */
    public static void prepareSortKeys(MainItem.ChildItem item) {
        if (item == null) {
            return;
        }
        if (PrefList.groupType == 6) {
            item.groupKey = item.label;
            item.groupSort = item.label;
            if (!TextUtils.isEmpty(item.groupSort)) {
                item.groupSort = item.groupSort.toLowerCase(Locale.US);
            }
        }
        if (PrefList.sortType == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleSort = item.title.toLowerCase(Locale.US);
        }
    }
    /**
     * A finished task is not cancelled again. The reference is cleared in every case, and a
     * running pass stops at its next cancelled check.
     */
    @Override
    public final void cancel() {
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
    }
    @Override
    public final void loadList(boolean sortDate, boolean sortName, boolean sortSize) {
        cancel();
        loadTask = new ListTask(this, -1L);
        loadTask.execute(new Void[0]);
    }
    @Override
    public final void setFilter(String filter) {
        cancel();
        searching = true;
        searchText = filter;
        loadTask = new ListTask(this, -1L);
        loadTask.execute(new Void[0]);
    }
    @Override
    public final void selectItem(long id, boolean fileItem) {
        cancel();
        loadTask = new ListTask(this, id);
        loadTask.execute(new Void[0]);
    }
    @Override
    public final void loadPath(String path, boolean dirUp, boolean remove) {
        cancel();
        loadTask = new ListTask(this, -1L);
        loadTask.execute(new Void[0]);
    }
    @Override
    public final boolean isAlbum() {
        return true;
    }
    @Override
    public final void reload() {
        searching = false;
        searchText = null;
    }
}
