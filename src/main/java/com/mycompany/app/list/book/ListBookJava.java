/*
 * Loads a list of saved entries on a background task and hands the finished groups and children to
 * the listener, which also supplies the selection state. A non-search load reuses the items cached
 * in DataBookJava, reads the DbBookJava_table rows when that cache is empty, and writes the sorted
 * result back into the cache. A search load instead filters DataBookSearch items by title. The
 * outer object holds the search state and the current task, which each ListTask copies when it is
 * built. Results flow from doInBackground into ListTask fields, and onPostExecute packs them into
 * a ListTaskConfig.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookJava;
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
 * Builds the bookmark-style list for this source on a background task and hands the grouped result
 * to the listener. Only one load runs at a time: every entry point calls cancel() before
 * starting a new one.
 */
public class ListBookJava extends com.mycompany.app.list.ListTask {

    /**
     * Used only to open the DbBookJava database when the cached list is empty.
     */
    public Context context;

    /**
     * The load in flight, or null; a task clears this in onPostExecute or onCancelled only while
     * it is still the current one.
     */
    public ListTask task;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;

    /**
     * Set by setFilter and cleared only by reload, so loadList, selectItem and loadPath keep
     * searching after a filter until reload is called.
     */
    public boolean searchMode;
    public String searchText;

    /**
     * Chooses the type (1 when true, 0 otherwise) of the leading or single GroupItem this load
     * creates.
     */
    public boolean showGroups;

    /**
     * 데이터 로드
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Weak so a running task does not keep the owner reachable; every phase checks get() and
         * stops when it returns null.
         */
        public final WeakReference<ListBookJava> owner;
        /**
         * Set at the start of doInBackground; onCancelled calls the listener's onCancel only when
         * background work actually began.
         */
        public boolean running;

        /**
         * -1 from every entry point except selectItem; the child whose id equals it becomes
         * mMatchedItem.
         */
        public long mTargetId;
        /**
         * Non-null only from loadPath; compared case-insensitively with each item's path.
         */
        public String mHighlightPath;
        /**
         * Copied from the owner when the task is built, so a later setFilter or reload does not
         * change a load already running.
         */
        public boolean mFromSearch;
        public String mSearchText;
        public MainItem.ChildItem mMatchedItem;

        public ArrayList<MainItem.GroupItem> mGroups;
        public ArrayList<MainItem.ChildItem> mItems;
        public ArrayList<Long> mItemIds;

        /**
         * Cleared at the first path match, so only the first matching item is highlighted.
         */
        public boolean mPendingHighlight;
        /**
         * True only outside search mode while the adapter is in select mode; only then are
         * mChecked, mCheckedAll and mChecks built.
         */
        public boolean mHasSelection;
        /**
         * mCheckedAll and mChecks are indexed by group index, and mChecked by flat list position.
         */
        public boolean[] mCheckedAll;
        public int[] mChecks;
        public boolean[] mChecked;
        public int mCheckCount;

        /**
         * List index of the first highlighted child, or -1 when nothing matched.
         */
        public int mMaxChipIndex = -1;
        /**
         * The group index last added to mHighlightIds, which saves a contains() lookup for later
         * highlights in the same group.
         */
        public int mMaxGroupId = -1;
        public ArrayList<Integer> mHighlightIds;

        /**
         * Runs on the caller's thread and calls the listener's onUpdate at once, before the
         * background work starts.
         */
        public ListTask(ListBookJava thiz, long targetId, String highlightPath) {
            super();
            owner = new WeakReference<>(thiz);
            ListBookJava outer = owner.get();
            if (outer == null) {
                return;
            }
            mTargetId = targetId;
            mHighlightPath = highlightPath;
            mFromSearch = outer.searchMode;
            mSearchText = outer.searchText;
            if (outer.listener != null) {
                outer.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Set before the null and cancel checks, so an early return still counts as started
            // for onCancelled.
            running = true;
            if (owner == null) {
                return null;
            }
            ListBookJava outer = owner.get();
            if (outer == null || cancelled) {
                return null;
            }

            mPendingHighlight = !TextUtils.isEmpty(mHighlightPath);
            boolean addCurList;
            List<Long> selectIds;
            // In search mode an empty text yields no source list, and the database fallback below
            // is also skipped, so the result is empty.
            if (mFromSearch) {
                addCurList = !TextUtils.isEmpty(mSearchText);
                selectIds = null;
            } else {
                addCurList = false;
                if (outer.listener != null) {
                    MainListAdapter mainAdapter = outer.listener.getAdapter();
                    if (mainAdapter != null && mainAdapter.isSelect) {
                        mHasSelection = true;
                        selectIds = mainAdapter.getCheckedIds();
                    } else {
                        selectIds = null;
                    }
                } else {
                    selectIds = null;
                }
            }
            mItems = new ArrayList<>();
            List<MainItem.ChildItem> firstList;
            if (mFromSearch) {
                // 검색 모드
                if (addCurList) {
                    firstList = DataBookSearch.getInstance().items;
                } else {
                    firstList = null;
                }
            } else {
                firstList = DataBookJava.getInstance().items;
            }

            // 선택 리스트
            if (firstList != null && !firstList.isEmpty()) {
                // Copies the list of references, so the loop does not depend on the cached list
                // being replaced; the items themselves are shared and modified in place.
                ArrayList<MainItem.ChildItem> newItems = new ArrayList<>(firstList);
                int checked = 0;
                int selectSize = selectIds != null ? selectIds.size() : 0;
                for (MainItem.ChildItem item : newItems) {
                    if (cancelled) {
                        return null;
                    }
                    // Once every selected id has been found, contains() is no longer called.
                    // Example: with 2 selected ids found at items 1 and 3, items 4 onward are
                    // simply unchecked.
                    if (checked < selectSize) {
                        item.isChecked = selectIds.contains(item.id);
                        if (item.isChecked) {
                            checked += 1;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    item.isHighlight = false;
                    if (mPendingHighlight && mHighlightPath.equalsIgnoreCase(item.path)) {
                        mPendingHighlight = false;
                        item.isHighlight = true;
                    }
                    // Search items get no sort keys because they are never sorted below.
                    if (!mFromSearch) {
                        setSortKeys(item);
                    }
                    mItems.add(item);
                }
            }
            if (cancelled) {
                return null;
            }

            // Queries the database only when the cache gave nothing; rows with an empty _path are
            // skipped, and title is the path itself.
            if (!mFromSearch && mItems.isEmpty()) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookJava.getInstance(outer.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookJava_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex("_id");
                        int pathIdx = cursor.getColumnIndex("_path");
                        int timeIdx = cursor.getColumnIndex("_time");
                        do {
                            String desc = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(desc)) {
                                MainItem.ChildItem item = new MainItem.ChildItem();
                                item.id = cursor.getLong(idIdx);
                                item.path = desc;
                                item.title = desc;
                                item.time = cursor.getLong(timeIdx);
                                item.type = 0;
                                item.iconColor = -855310;
                                item.iconRes = R.drawable.outline_public_black_24;
                                item.dateText = MainUtil.getDateText(item.time);
                                item.host = MainUtil.getHost(desc, false);
                                if (mPendingHighlight && mHighlightPath.equalsIgnoreCase(item.path)) {
                                    mPendingHighlight = false;
                                    item.isHighlight = true;
                                }
                                setSortKeys(item);
                                mItems.add(item);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }

            mGroups = new ArrayList<>();
            mItemIds = new ArrayList<>();

            // Grouping is never used in search mode; otherwise it is used when the group
            // preference is nonzero.
            boolean groupUse = !mFromSearch && PrefList.bookJavaGroup != 0;
            if (groupUse) {
                // A header group goes in first, so real groups start at index 1, matching the
                // groupIndex that children receive below.
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = outer.showGroups ? 1 : 0;
                mGroups.add(groupItem);
            }

            // 필터링 결과
            if (addCurList && !mItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> curList = new ArrayList<>();
                for (MainItem.ChildItem item : mItems) {
                    if (cancelled) {
                        return null;
                    }
                    // The title is lowercased with Locale.US and must contain mSearchText exactly
                    // as given; items without a title are dropped.
                    if (TextUtils.isEmpty(item.title) || !item.title.toLowerCase(Locale.US).contains(mSearchText)) {
                        continue;
                    }
                    curList.add(item);
                }
                mItems = curList;
            }

            if (!mItems.isEmpty()) {
                if (!mFromSearch) {
                    MainUtil.sortList(mItems, MainUtil.getComparator(PrefList.bookJavaGroup, PrefList.bookJavaSort, PrefList.bookJavaOrder));
                }

                int listPosition = 0;
                int groupPosition = 0;
                int groupCnt = 0;
                int groupCheckCnt = 0;
                int selectSize = 0;
                String groupName = null;
                if (mHasSelection) {
                    // mChecked is sized to the number of items after filtering, so every list
                    // position below can be stored.
                    selectSize = mItems.size();
                    mChecked = new boolean[selectSize];
                }

                for (MainItem.ChildItem item : mItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    mItemIds.add(item.id);
                    if (groupUse) {
                        // Groups are runs of equal groupKey in sorted order, and the run ends when
                        // the key changes. Because an empty name never closes a run, items with an
                        // empty key are counted into the next named group.
                        if (!TextUtils.isEmpty(groupName) && !groupName.equals(item.groupKey)) {
                            // listPosition is the index of the first item past the run. Example:
                            // header, then keys a,a,b; at b, listPosition 2 and groupCnt 2 give
                            // group 1 starting at 0.
                            addGroup(outer, mGroups, groupName, groupCnt, groupCheckCnt, listPosition);
                            groupPosition = 0;
                            groupCnt = 0;
                            groupCheckCnt = 0;
                        }
                        groupName = item.groupKey;
                        groupCnt += 1;
                        // The size before this run's group is appended, which equals the index
                        // addGroup will give it.
                        item.groupIndex = mGroups != null ? mGroups.size() : 0;
                    } else {
                        item.groupIndex = 0;
                    }
                    // childIndex counts within the group and listIndex across the whole list; null
                    // items advance neither.
                    item.childIndex = groupPosition;
                    item.listIndex = listPosition;
                    if (item.id == mTargetId) {
                        mMatchedItem = item;
                    }
                    if (item.isChecked && mChecked != null && listPosition < selectSize) {
                        mChecked[listPosition] = true;
                        mCheckCount += 1;
                        groupCheckCnt += 1;
                    }
                    if (item.isHighlight) {
                        if (mMaxGroupId != item.groupIndex) {
                            mMaxGroupId = item.groupIndex;
                            if (mHighlightIds == null) {
                                mHighlightIds = new ArrayList<>();
                            }
                            if (!mHighlightIds.contains(item.groupIndex)) {
                                mHighlightIds.add(item.groupIndex);
                            }
                        }
                        if (mMaxChipIndex == -1) {
                            mMaxChipIndex = item.listIndex;
                        }
                    }
                    groupPosition += 1;
                    listPosition += 1;
                    // Keys are cleared because the items go back into the cache, and setSortKeys
                    // rebuilds them on the next load.
                    item.titleSortKey = null;
                    item.extraSortKey = null;
                    item.groupKey = null;
                    item.groupSortKey = null;
                }

                // The loop adds a group only when the key changes, so the last run is added here.
                if (!TextUtils.isEmpty(groupName)) {
                    addGroup(outer, mGroups, groupName, groupCnt, groupCheckCnt, listPosition);
                }
            }

            if (!groupUse) {
                // Without grouping, one group holds every item; allChecked is also true for an
                // empty list, since 0 equals 0.
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.type = outer.showGroups ? 1 : 0;
                groupItem.childCount = mItems.size();
                groupItem.checkedCount = mCheckCount;
                groupItem.allChecked = groupItem.checkedCount == groupItem.childCount;
                mGroups.add(groupItem);
            }

            // Copies each group's checked state into arrays indexed by that group's index.
            if (mHasSelection && !mGroups.isEmpty()) {
                int size = mGroups.size();
                mCheckedAll = new boolean[size];
                mChecks = new int[size];
                for (MainItem.GroupItem item : mGroups) {
                    if (cancelled) {
                        return null;
                    }
                    mCheckedAll[item.index] = item.allChecked;
                    mChecks[item.index] = item.checkedCount;
                }
            }

            // Stores the sorted list and ids as the cache that the next non-search load starts
            // from; search results are never stored.
            if (!mFromSearch) {
                DataBookList dataList = DataBookJava.getInstance();
                dataList.items = mItems;
                dataList.itemIds = mItemIds;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (owner == null) {
                return;
            }
            ListBookJava outer = owner.get();
            if (outer == null) {
                return;
            }
            // A newer task may already own the field, so only this task's own entry is cleared.
            if (outer.task == this) {
                outer.task = null;
            }
            if (running) {
                if (outer.listener != null) {
                    outer.listener.onCancel();
                }
            }
            // Drops result references so a cancelled task holds no list data.
            mHighlightPath = null;
            mMatchedItem = null;
            mGroups = null;
            mItems = null;
            mItemIds = null;
            mCheckedAll = null;
            mChecks = null;
            mChecked = null;
            mHighlightIds = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (owner == null) {
                return;
            }
            ListBookJava outer = owner.get();
            if (outer == null) {
                return;
            }
            if (outer.task == this) {
                outer.task = null;
            }
            // The owner's task field is released first, then delivery is skipped if this load was
            // cancelled meanwhile.
            if (cancelled) {
                return;
            }
            if (outer.listener != null) {
                // page is always -1 here; isAlbumList carries whether a selection existed, and
                // title carries the search text.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = mGroups;
                config.childItems = mItems;
                config.checked = mCheckedAll;
                config.positions = mChecks;
                config.selected = mChecked;
                config.checkedCount = mCheckCount;
                config.page = -1;
                config.indexes = mHighlightIds;
                config.position = mMaxChipIndex;
                config.childItem = mMatchedItem;
                config.isAlbumList = mHasSelection;
                config.title = mSearchText;
                outer.listener.onLoaded(config);
            }
            mHighlightPath = null;
            mMatchedItem = null;
            mGroups = null;
            mItems = null;
            mItemIds = null;
            mCheckedAll = null;
            mChecks = null;
            mChecked = null;
            mHighlightIds = null;
        }
    }

    public ListBookJava(Context context, boolean showGroups, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        super();
        this.context = context;
        this.showGroups = showGroups;
        this.listener = listener;
    }

    @Override
    public final void reload() {
        searchMode = false;
        searchText = null;
    }

    @Override
    public final void cancel() {
        // Only unfinished tasks are asked to cancel, and the background loop polls cancelled
        // between items; the field is cleared either way.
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
    public final void loadList(boolean searchView, boolean isResume, boolean pageChange) {
        cancel();
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void setFilter(String searchText) {
        cancel();
        searchMode = true;
        this.searchText = searchText;
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void selectItem(long targetId, boolean isNew) {
        cancel();
        task = new ListTask(this, targetId, null);
        task.execute();
    }

    @Override
    public final void loadPath(String highlightPath, boolean openWeb, boolean isNew) {
        cancel();
        task = new ListTask(this, -1, highlightPath);
        task.execute();
    }

    /**
     * allCnt is the number of items seen up to the end of this run, so startIndex = allCnt -
     * groupCnt; example: allCnt 5 and groupCnt 2 give start 3. The index is the list size before
     * appending.
     */
    public static void addGroup(ListBookJava outer, List<MainItem.GroupItem> groups, String groupName, int groupCnt, int groupCheckCnt, int allCnt) {
        if (groups == null) {
            return;
        }
        MainItem.GroupItem newGroup = new MainItem.GroupItem();
        newGroup.index = groups.size();
        newGroup.type = 0;
        newGroup.title = groupName;
        newGroup.childCount = groupCnt;
        newGroup.startIndex = allCnt - groupCnt;
        newGroup.checkedCount = groupCheckCnt;
        newGroup.allChecked = groupCheckCnt == groupCnt;
        groups.add(newGroup);
    }

    /**
     * Only group preference 6 assigns groupKey here, using the host with a lowercased sort copy;
     * sort preference 0 sets a lowercased title key. Otherwise the keys stay as they are, which is
     * null after a previous load.
     */
    public static void setSortKeys(MainItem.ChildItem item) {
        if (PrefList.bookJavaGroup == 6) {
            item.groupKey = item.host;
            item.groupSortKey = item.groupKey;
            if (!TextUtils.isEmpty(item.groupKey)) {
                item.groupSortKey = item.groupSortKey.toLowerCase(Locale.US);
            }
        }
        if (PrefList.bookJavaSort == 0) {
            if (!TextUtils.isEmpty(item.title)) {
                item.titleSortKey = item.title.toLowerCase(Locale.US);
            }
        }
    }
}
