/*
 * Builds the grouped list of saved links on a background task and hands the result to a listener.
 * Each entry point cancels the running task and starts a new one, whose constructor copies the
 * owner's search state. In the background the task takes items from the search cache (search mode)
 * or the link cache, reading the DbBookLink table when the link cache is empty. It then filters by
 * the search text, sorts, splits rows into groups by groupText and records checked and highlighted
 * positions. onPostExecute packs everything into a ListTaskConfig for onLoaded, and onCancelled
 * reports onCancel; outside search mode the built list also replaces the link cache.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookLink extends com.mycompany.app.list.ListTask {

    public Context context;
    public boolean autoRefresh;
    public ListTaskListener listener;

    /**
     * Holds the most recently started task; every entry point calls cancel() first, so this field
     * refers to at most one task.
     */
    public ListTask task;
    /**
     * Search state read by each new task's constructor; setFilter sets it and reload clears it
     * without starting a task, so a cleared state only takes effect on the next load.
     */
    public boolean searching;
    public String searchText;

    public ListBookLink(Context context, boolean autoRefresh, ListTaskListener listener) {
        this.context = context;
        this.autoRefresh = autoRefresh;
        this.listener = listener;
    }

    /**
     * Appends a group for the run of headCount items that ends just before row rowCount.
     * startIndex counts back from that row, so rowCount 7 with headCount 3 gives startIndex 4,
     * covering rows 4 to 6. position is the index the group gets in groups, and allChecked holds
     * when every item of the run was checked. A null groups list is ignored.
     */
    public static void addGroupItem(ListBookLink listBook,
                                    List<MainItem.GroupItem> groups, String key,
                                    int headCount, int headChecked, int rowCount) {
        if (groups == null) {
            return;
        }
        // 그룹 추가
        MainItem.GroupItem addGroup = new MainItem.GroupItem();
        addGroup.viewType = 0;
        addGroup.title = key;
        addGroup.childCount = headCount;
        addGroup.checkedCount = headChecked;
        addGroup.startIndex = rowCount - headCount;
        addGroup.position = groups.size();
        addGroup.allChecked = headCount == addGroup.checkedCount;
        groups.add(addGroup);
    }

    /**
     * Fills the keys used by the sort comparator and the grouping pass. With link group type 6 the
     * host becomes the group text and its lower-cased copy the group sort key; with link sort type
     * 0 the title is lower-cased into titleSort. Locale.US keeps the keys independent of the
     * device locale, and other type values leave these fields as they were.
     */
    public static void applySortKeys(MainItem.ChildItem item) {
        if (PrefList.linkGroupType == 6) {
            item.groupText = item.host;
            item.groupSort = item.groupText;
            if (!TextUtils.isEmpty(item.groupText)) {
                item.groupSort = item.groupSort.toLowerCase(Locale.US);
            }
        }
        if (PrefList.linkSortType == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleSort = item.title.toLowerCase(Locale.US);
        }
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void cancel() {
        // Only a task that has not finished is asked to cancel; the reference is dropped in both
        // cases so the caller can store its new task.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final void loadList(boolean needSave, boolean changeList, boolean noScroll) {
        // Starts a full load with no target id and no highlight path.
        cancel();
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void setFilter(String find) {
        cancel();
        searching = true;
        searchText = find;
        task = new ListTask(this, -1, null);
        task.execute();
    }

    /**
     * In the background findId is compared with each item id, and the matching item is handed to
     * the listener as the item to show.
     */
    @Override
    public final void selectItem(long findId, boolean noScroll) {
        cancel();
        task = new ListTask(this, findId, null);
        task.execute();
    }

    /**
     * path becomes the task's keyword; the first table row whose path equals it, ignoring case, is
     * marked highlighted.
     */
    @Override
    public final void loadPath(String path, boolean finish, boolean noScroll) {
        cancel();
        task = new ListTask(this, -1, path);
        task.execute();
    }

    @Override
    public final void reload() {
        // Only resets the search state; no task is started here.
        searching = false;
        searchText = null;
    }


    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Weak reference so a pending task does not keep the owner alive; every callback returns
         * early once it has been cleared.
         */
        public final WeakReference<ListBookLink> linkRef;
        public boolean started;

        public long targetId;
        public String keyword;
        /**
         * Copy of the owner's searching flag; when set, items come from the search cache, no
         * header group is built, no sort is applied and the link cache is not overwritten.
         */
        public boolean isLinkMode;
        public String searchText;

        public boolean hasHighlight;
        public int lastGroup = -1;
        public int firstHighlight = -1;
        public MainItem.ChildItem highlight;

        /**
         * Results built in doInBackground and passed to the listener in onPostExecute; both
         * callbacks null them afterwards.
         */
        public ArrayList<MainItem.GroupItem> groups;
        public ArrayList<MainItem.ChildItem> children;
        public ArrayList<Long> ids;

        public boolean hasAdapter;
        /**
         * Selection arrays, filled only when the adapter is in select mode: groupChecked and
         * groupIndex are indexed by group position, childChecked by row.
         */
        public boolean[] groupChecked;
        public int[] groupIndex;
        public boolean[] childChecked;
        public int checkedCount;
        public ArrayList<Integer> highlightPositions;

        /**
         * Runs on the calling thread and copies the owner's search state, so a later setFilter or
         * reload does not change a task already started; the listener's onUpdate fires here,
         * before execute.
         */
        public ListTask(ListBookLink link, long findId, String find) {
            linkRef = new WeakReference<>(link);
            ListBookLink listBook = linkRef.get();
            if (listBook == null) {
                return;
            }

            // 변수 정의
            targetId = findId;
            // 하이라이트
            keyword = find;

            isLinkMode = listBook.searching;
            searchText = listBook.searchText;

            // 리스너 초기화
            ListTaskListener listener = listBook.listener;
            if (listener != null) {
                listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Records that the background step ran, so onCancelled reports onCancel only for a
            // task that actually started.
            started = true;
            if (linkRef == null) {
                return null;
            }
            ListBookLink listBook = linkRef.get();
            if (listBook == null || cancelled) {
                return null;
            }

            // 하이라이트
            hasHighlight = !TextUtils.isEmpty(keyword);

            // 어댑터 초기화
            boolean searching = false;
            List<Long> checkedList = null;
            // In search mode filtering applies only when the search text is non-empty and
            // checkedList stays null; otherwise the ids come from the adapter when it is in select
            // mode, which also switches on the selection arrays.
            if (isLinkMode) {
                if (!TextUtils.isEmpty(searchText)) {
                    searching = true;
                }
            } else {
                ListTaskListener listener = listBook.listener;
                if (listener != null) {
                    MainListAdapter adapter = listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        hasAdapter = true;
                        checkedList = adapter.getCheckedIds();
                    }
                }
            }

            children = new ArrayList<>();
            if (isLinkMode) {
                List<MainItem.ChildItem> searchList = null;
                if (searching) {
                    searchList = DataBookSearch.getInstance().items;
                }
                // Search results are taken in their cached order with highlights reset; no sort
                // keys are built because this mode is not sorted.
                if (searchList != null && !searchList.isEmpty()) {
                    // 하위 아이템 생성
                    ArrayList<MainItem.ChildItem> sourceList = new ArrayList<>(searchList);
                    int checkedTotal = checkedList != null ? checkedList.size() : 0;
                    int checkedValue = 0;
                    for (MainItem.ChildItem item : sourceList) {
                        if (cancelled) {
                            return null;
                        }
                        // 아이템 체크
                        if (checkedValue < checkedTotal) {
                            item.isChecked = checkedList.contains(item.id);
                            if (item.isChecked) {
                                checkedValue += 1;
                            }
                        } else {
                            item.isChecked = false;
                        }
                        // 아이템 하이라이트
                        item.isHighlight = false;
                        children.add(item);
                    }
                }
            } else {
                // Outside search mode the in-memory link cache is the first source; sort keys are
                // rebuilt for each item because the grouping pass below clears them on the cached
                // objects.
                List<MainItem.ChildItem> dbList = DataBookLink.getInstance().items;
                if (dbList != null && !dbList.isEmpty()) {
                    // 하위 아이템 생성
                    ArrayList<MainItem.ChildItem> sourceList = new ArrayList<>(dbList);
                    // Checked ids are looked up only until all of them have been matched; later
                    // items are set unchecked without a lookup. With 2 checked ids matched at the
                    // first and third items, every item after the third skips contains.
                    int checkedTotal = checkedList != null ? checkedList.size() : 0;
                    int checkedValue = 0;
                    for (MainItem.ChildItem item : sourceList) {
                        if (cancelled) {
                            return null;
                        }
                        // 아이템 체크
                        if (checkedValue < checkedTotal) {
                            item.isChecked = checkedList.contains(item.id);
                            if (item.isChecked) {
                                checkedValue += 1;
                            }
                        } else {
                            item.isChecked = false;
                        }
                        // 아이템 하이라이트
                        item.isHighlight = false;
                        // 정렬키 생성
                        applySortKeys(item);
                        children.add(item);
                    }
                }
            }
            if (cancelled) {
                return null;
            }

            // DB 로드 (북마크 아이템이 없을 때)
            if (!isLinkMode && children.isEmpty()) {
                // The table is read only when the cache produced nothing. Each row with a
                // non-empty path becomes an item whose title is its path and whose host is derived
                // from it.
                Cursor cursor = null;
                try {
                    SQLiteDatabase mDB = DbBookLink.getInstance(listBook.context).getWritableDatabase();
                    cursor = DbUtil.query(mDB, "DbBookLink_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int idxId = cursor.getColumnIndex("_id");
                        final int idxPath = cursor.getColumnIndex("_path");
                        final int idxTime = cursor.getColumnIndex("_time");
                        do {
                            String path = cursor.getString(idxPath);
                            if (TextUtils.isEmpty(path)) {
                                // continue in a do-while jumps to the loop condition, so the
                                // cursor still advances and cancellation is still checked.
                                continue;
                            }

                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.id = cursor.getLong(idxId);
                            item.path = path;
                            item.title = path;
                            item.time = cursor.getLong(idxTime);
                            item.viewType = 0;
                            item.iconColor = -855310;
                            item.iconRes = R.drawable.outline_public_black_24;
                            item.timeText = MainUtil.timeToText(item.time);
                            item.host = MainUtil.getHost(item.title, false);

                            // 아이템 하이라이트
                            if (hasHighlight && keyword.equalsIgnoreCase(item.path)) {
                                // Clearing the flag means only the first matching row is
                                // highlighted.
                                hasHighlight = false;
                                item.isHighlight = true;
                            }

                            // 정렬키 생성
                            applySortKeys(item);
                            children.add(item);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is also released after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (cancelled) {
                return null;
            }

            groups = new ArrayList<>();
            ids = new ArrayList<>();

            // 그룹 추가
            boolean hasHead = false;
            // A header group goes first only outside search mode with a nonzero link group type;
            // its viewType follows autoRefresh.
            if (!isLinkMode && PrefList.linkGroupType != 0) {
                hasHead = true;
            }
            if (hasHead) {
                MainItem.GroupItem addGroup = new MainItem.GroupItem();
                addGroup.viewType = listBook.autoRefresh ? 1 : 0;
                groups.add(addGroup);
            }

            // 검색
            if (searching && !children.isEmpty()) {
                // Titles are lower-cased with Locale.US and tested for containing searchText as
                // stored.
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : children) {
                    if (cancelled) {
                        return null;
                    }
                    // 해당 검색어를 포함하고 있는 경우
                    if (!TextUtils.isEmpty(item.title)
                            && item.title.toLowerCase(Locale.US).contains(searchText)) {
                        tempList.add(item);
                    }
                }
                children = tempList;
            }

            // 정렬
            if (!children.isEmpty()) {
                // 데이터 정렬
                if (!isLinkMode) {
                    // Search results keep their cached order; other lists are sorted by the
                    // preferred group type, sort type and sort order.
                    MainUtil.sortList(children, MainUtil.getSortComparator(PrefList.linkGroupType,
                            PrefList.linkSortType, PrefList.linkSortOrder));
                }

                // childChecked spans every row left after filtering, and the rowPos bound check
                // keeps writes inside it.
                int checkLen = 0;
                if (hasAdapter) {
                    checkLen = children.size();
                    childChecked = new boolean[checkLen];
                }
                String headKey = null;
                int childPos = 0;
                int headCount = 0;
                int headChecked = 0;
                int rowPos = 0;
                for (MainItem.ChildItem childItem : children) {
                    if (cancelled) {
                        return null;
                    }
                    if (childItem == null) {
                        continue;
                    }

                    ids.add(childItem.id);
                    if (!hasHead) {
                        childItem.groupPos = 0;
                    } else {
                        // A change of groupText closes the previous run: its group is added with
                        // the counts gathered so far and the per-group counters restart. While
                        // headKey is empty no group is emitted, and after the loop the last run is
                        // added only if its key is non-empty.
                        if (!TextUtils.isEmpty(headKey) && !headKey.equals(childItem.groupText)) {
                            // 그룹 추가
                            addGroupItem(listBook, groups, headKey,
                                    headCount, headChecked, rowPos);
                            childPos = 0;
                            headCount = 0;
                            headChecked = 0;
                        }
                        headKey = childItem.groupText;
                        headCount++;
                        // groupPos is the index the current run's group will get when it is
                        // appended, because groups grows only at run boundaries; with the header
                        // at index 0, items of the first run get 1.
                        childItem.groupPos = groups != null ? groups.size() : 0;
                    }
                    childItem.childPos = childPos;
                    childItem.listPos = rowPos;

                    // 하이라이트
                    if (childItem.id == targetId) {
                        // The last item with the requested id wins; a targetId of -1 matches only
                        // an item whose id is -1.
                        highlight = childItem;
                    }

                    if (childItem.isChecked && childChecked != null && rowPos < checkLen) {
                        childChecked[rowPos] = true;
                        checkedCount++;
                        headChecked++;
                    }
                    if (childItem.isHighlight) {
                        // highlightPositions lists each group holding a highlighted item once, and
                        // firstHighlight keeps the row of the first highlighted item.
                        if (lastGroup != childItem.groupPos) {
                            lastGroup = childItem.groupPos;
                            if (highlightPositions == null) {
                                highlightPositions = new ArrayList<>();
                            }
                            if (!highlightPositions.contains(childItem.groupPos)) {
                                highlightPositions.add(childItem.groupPos);
                            }
                        }
                        if (firstHighlight == -1) {
                            firstHighlight = childItem.listPos;
                        }
                    }

                    childPos++;
                    rowPos++;
                    // Sort keys are dropped once grouping is done; the cached items lose them too,
                    // which is why they are rebuilt on the next run.
                    childItem.titleSort = null;
                    childItem.subSort = null;
                    // 정렬키 제거
                    childItem.groupText = null;
                    childItem.groupSort = null;
                }

                // 마지막 그룹 추가
                if (!TextUtils.isEmpty(headKey)) {
                    // The run still open when the loop ends has not been emitted yet, so its group
                    // is added here.
                    addGroupItem(listBook, groups, headKey,
                            headCount, headChecked, rowPos);
                }
            }

            // 그룹 추가 (없을 경우, 더미 아이템 추가)
            if (!hasHead) {
                // Without a header a single group covers all rows and carries the total checked
                // count.
                MainItem.GroupItem addGroup = new MainItem.GroupItem();
                addGroup.viewType = listBook.autoRefresh ? 1 : 0;
                addGroup.childCount = children.size();
                addGroup.checkedCount = checkedCount;
                addGroup.allChecked = addGroup.childCount == addGroup.checkedCount;
                groups.add(addGroup);
            }

            if (hasAdapter && !groups.isEmpty()) {
                // 그룹 항목 체크
                int ptr = groups.size();
                groupChecked = new boolean[ptr];
                groupIndex = new int[ptr];
                for (MainItem.GroupItem groupItem : groups) {
                    if (cancelled) {
                        return null;
                    }
                    int position = groupItem.position;
                    groupChecked[position] = groupItem.allChecked;
                    groupIndex[position] = groupItem.checkedCount;
                }
            }

            // 리스트 최신화
            // 데이터 캐시 만들기
            if (!isLinkMode) {
                // Outside search mode the sorted list and its parallel id list replace the link
                // cache, so the next run starts from the cache instead of the table.
                DataBookList dataList = DataBookLink.getInstance();
                dataList.items = children;
                dataList.itemIds = ids;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (linkRef == null) {
                return;
            }
            ListBookLink listBook = linkRef.get();
            if (listBook == null) {
                return;
            }
            // The owner's task is cleared only when it still refers to this task.
            if (listBook.task == this) {
                listBook.task = null;
            }
            // onCancel is sent only if doInBackground had begun.
            if (started && listBook.listener != null) {
                listBook.listener.onCancel();
            }

            keyword = null;
            highlight = null;
            groups = null;
            children = null;
            ids = null;
            groupChecked = null;
            groupIndex = null;
            childChecked = null;
            highlightPositions = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (linkRef == null) {
                return;
            }
            ListBookLink listBook = linkRef.get();
            if (listBook == null) {
                return;
            }
            // The owner's task reference is cleared before the cancelled check, so it is cleared
            // even for a cancelled task.
            listBook.task = null;
            if (cancelled) {
                return;
            }

            if (listBook.listener != null) {
                // childItem is the item that matched targetId, or null; position and indexes carry
                // the highlight results, and page is always -1.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groups;
                config.childItems = children;
                config.checked = groupChecked;
                config.positions = groupIndex;
                config.selected = childChecked;
                config.checkedCount = checkedCount;
                config.page = -1;
                config.indexes = highlightPositions;
                config.position = firstHighlight;
                config.childItem = highlight;
                config.isAlbumList = hasAdapter;
                config.title = searchText;
                listBook.listener.onLoaded(config);
            }

            // References are released after the hand-off; the listener keeps whatever it stored
            // from the config.
            keyword = null;
            highlight = null;
            groups = null;
            children = null;
            ids = null;
            groupChecked = null;
            groupIndex = null;
            childChecked = null;
            highlightPositions = null;
        }
    }
}
