/*
 * Builds the PDF book list for a list screen on a background task and hands the result to a
 * listener. Each request (load, filter, select, path) cancels the running task and starts a new
 * ListTask, which copies the search state when it is built. In the background it takes items from
 * the shared PDF list, the search results or the DbBookPdf table, then filters, sorts and groups
 * them and works out selection and path-match positions. In normal mode it writes the sorted items
 * and ids back to DataBookPdf. When it finishes, it passes everything to the listener in a
 * ListTaskConfig, then drops its references.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPdf;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookPdf extends com.mycompany.app.list.ListTask {

    /**
     * The one running load; each request replaces it, and onPostExecute or onCancelled sets it
     * back to null.
     */
    public ListTask task;
    public Context context;
    public com.mycompany.app.list.ListTask.ListTaskListener listener;

    // 보기 설정
    public boolean showGroups;

    // 옵션 설정
    public boolean searching;
    public String searchText;

    public ListBookPdf(Context context, boolean showGroups, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.showGroups = showGroups;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        // Asks a running task to stop; doInBackground checks cancelled at each loop step and
        // returns early.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        // Cleared even when the task has already finished, so the next request always starts from
        // no task.
        task = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void loadList(boolean isGroup, boolean isOpen, boolean isOpenClose) {
        cancel();
        // Passes -1 as the id that becomes currentItem and null as the path keyword, so no item is
        // marked as matched.
        task = new ListTask(this, -1, null);
        task.execute(new Void[]{});
    }

    @Override
    public final void reload() {
        // Only resets the search state; it starts no load, so the next load reads the normal list.
        searching = false;
        searchText = null;
    }

    @Override
    public final void setFilter(String search) {
        // The new task copies searching and searchText in its constructor, so they must be set
        // before it is built.
        cancel();
        searching = true;
        searchText = search;
        task = new ListTask(this, -1, null);
        task.execute(new Void[]{});
    }

    @Override
    public final void selectItem(long itemId, boolean isCursor) {
        cancel();
        // The id is kept so the loaded item with this id is returned as config.childItem.
        task = new ListTask(this, itemId, null);
        task.execute(new Void[]{});
    }

    @Override
    public final void loadPath(String path, boolean isUp, boolean isDown) {
        cancel();
        // The path becomes the task keyword; items whose path equals it are marked matched.
        task = new ListTask(this, -1, path);
        task.execute(new Void[]{});
    }

    /**
     * Appends a group header for the children just walked; index is the list position after that
     * group's last child. Example: index 5 with 3 children gives startIndex 2, and groupIndex is
     * the header's own position in the list.
     */
    public static void addGroupItem(ListBookPdf pdf, List list, String parent, int child, int check, int index) {
        if (list == null) {
            return;
        }
        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        groupItem.groupIndex = list.size();
        groupItem.viewType = 0;
        groupItem.title = parent;
        groupItem.childCount = child;
        groupItem.startIndex = index - child;
        groupItem.checkedChildren = check;
        groupItem.allChecked = check == child;
        list.add(groupItem);
    }

    // 정렬 기준 값 설정
    public static void applySortKeys(MainItem.ChildItem item) {
        // Group type 2 groups items by path and orders groups by lowercase name; sort type 0
        // orders by lowercase name, then by index*10+page (index 3, page 4 gives 34).
        if (PrefList.bookGroupType == 2) {
            item.groupKey = item.path;
            if (!TextUtils.isEmpty(item.groupSortName = item.name)) {
                item.groupSortName = item.groupSortName.toLowerCase(Locale.US);
            }
        }

        if (PrefList.bookSortType == 0) {
            if (!TextUtils.isEmpty(item.name)) {
                item.sortName = item.name.toLowerCase(Locale.US);
            }
            item.sortIndex = item.index * 10 + item.page;
        }
    }

    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Held weakly so a queued or running task does not keep the owning list alive.
         */
        public final WeakReference<ListBookPdf> listRef;

        /**
         * Id of the item to return as currentItem; -1 when no item was asked for.
         */
        public long itemId;
        public String keyword;

        // 검색 설정
        public boolean searching;
        public String searchText;

        // 옵션 설정
        public boolean selectMode;

        // 결과 설정
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<MainItem.GroupItem> groupItems;
        public MainItem.ChildItem currentItem;
        public boolean[] groupChecked;
        public int[] groupCheckedCounts;
        public boolean[] checkedItems;
        public int checkedCount;

        /**
         * Distinct group positions holding items whose path equals the keyword, in first-seen
         * order.
         */
        public ArrayList<Integer> matchedGroups;
        /**
         * List position of the first matched item, or -1 when none matches.
         */
        public int firstMatch = -1;
        public boolean hasPathFilter;
        /**
         * Group of the last matched item, so a run of matches in one group skips the contains()
         * check.
         */
        public int lastGroup = -1;

        public ArrayList<Long> itemIds;
        /**
         * Set at the start of doInBackground; onCancelled only tells the listener when the work
         * had begun.
         */
        public boolean started;

        public ListTask(ListBookPdf activity, long check, String input) {
            listRef = new WeakReference<>(activity);
            // Non-null unless activity was null, in which case the task keeps its defaults and
            // does nothing.
            ListBookPdf pdf = listRef.get();
            if (pdf == null) {
                return;
            }

            itemId = check;
            keyword = input;

            // Copied now so that later changes on the owner do not affect this run.
            searching = pdf.searching;
            searchText = pdf.searchText;

            if (pdf.listener != null) {
                // Called before execute(), so the listener learns of the load before any
                // background work.
                pdf.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            started = true;
            Reference<ListBookPdf> reference = listRef;
            if (reference == null) {
                return null;
            }

            ListBookPdf list = reference.get();
            if (list == null || this.cancelled) {
                return null;
            }
            // Path matching is used only when a non-empty keyword was given.
            hasPathFilter = !TextUtils.isEmpty(keyword);

            boolean reload;
            List<Long> selectIds = null;
            if (searching) {
                // In search mode, an empty search text leaves the source list null and gives an
                // empty result.
                reload = !TextUtils.isEmpty(searchText);
            } else {
                com.mycompany.app.list.ListTask.ListTaskListener listener = list.listener;
                if (listener != null) {
                    MainListAdapter adapter = listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        selectMode = true;
                        // Checked ids come from the adapter only outside search and only while it
                        // is in select mode.
                        selectIds = adapter.getCheckedIds();
                    }
                }
                reload = false;
            }

            // 하위 아이템 정보 가져오기(데이터)
            childItems = new ArrayList<>();
            List<MainItem.ChildItem> list2;
            if (searching) {
                if (reload) {
                    // 검색된 목록
                    list2 = DataBookSearch.getInstance().items;
                } else {
                    // 검색(최초)
                    list2 = null;
                }
            } else {
                // 일반 목록
                list2 = DataBookPdf.getInstance().items;
            }

            int checkCount = 0;
            if (list2 != null && !list2.isEmpty()) {
                // Iterates a copy, because the shared list may be replaced or changed while this
                // runs.
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>(list2);
                int oldSize = selectIds != null ? selectIds.size() : 0;
                for (MainItem.ChildItem item : tempList) {
                    if (this.cancelled) {
                        return null;
                    }
                    // After as many checked items are found as there are selected ids, the rest
                    // are unchecked without a lookup. Example: 2 ids, both found by item 4, so
                    // items 5 and later skip contains().
                    if (checkCount < oldSize) {
                        if (item.isChecked = selectIds.contains(item.id)) {
                            checkCount++;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    item.matched = hasPathFilter && keyword.equals(item.path);
                    if (!searching) {
                        // Search results keep their order and get no sort keys; normal items need
                        // them for the sort below.
                        ListBookPdf.applySortKeys(item);
                    }
                    childItems.add(item);
                }
            }
            if (this.cancelled) {
                return null;
            }

            // 일반 모드
            if (!searching && childItems.isEmpty()) {
                // The table is read only when the shared list gave no items in normal mode, such
                // as on first load.
                Cursor cursor = null;
                try {
                    // DB 읽기
                    cursor = DbUtil.query(DbBookPdf.getInstance(list.context).getWritableDatabase(), "DbBookPdf_table", null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Column positions are looked up once, before the row loop.
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxName = cursor.getColumnIndex("_name");
                        int idxCount = cursor.getColumnIndex("_count");
                        int idxIndex = cursor.getColumnIndex("_index");
                        int idxPage = cursor.getColumnIndex("_page");
                        int idxTime = cursor.getColumnIndex("_time");
                        do {
                            long id = cursor.getLong(idxId);
                            String path = cursor.getString(idxPath);
                            String name = cursor.getString(idxName);
                            int count = (int) cursor.getLong(idxCount);
                            int index = (int) cursor.getLong(idxIndex);
                            int page = cursor.getInt(idxPage);
                            long time = cursor.getLong(idxTime);

                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.id = id;
                            item.path = path;
                            item.count = count;
                            item.index = index;
                            item.page = page;
                            item.bookKey = MainUtil.getBookKey(count, index, path, page);
                            item.time = time;
                            item.name = name;
                            item.itemType = 11;
                            item.color = -855310;
                            item.iconRes = R.drawable.outline_pdf_file_black_24;
                            item.dateText = MainUtil.getDateText(item.time);
                            item.progressText = MainUtil.getProgressText(item.count, item.index);
                            if (hasPathFilter) {
                                item.matched = keyword.equals(item.path);
                            }
                            ListBookPdf.applySortKeys(item);
                            childItems.add(item);
                        } while (!this.cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // A read error is only logged; any rows read before it are kept.
                    e.printStackTrace();
                }
                // Closed after the catch, so it is closed whether or not reading threw.
                if (cursor != null) {
                    cursor.close();
                }
                if (this.cancelled) {
                    // Returns before the shared list is replaced, so a cancelled run writes
                    // nothing back.
                    return null;
                }
            }
            groupItems = new ArrayList<>();
            itemIds = new ArrayList<>();

            // 그룹 모드 사용
            boolean isGroup = !searching && PrefList.bookGroupType != 0;
            if (isGroup) {
                // A leading header at position 0 comes before the real groups, so the first real
                // group gets position 1.
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.viewType = list.showGroups ? 1 : 0;
                groupItems.add(groupItem);
            }

            if (reload && !childItems.isEmpty()) {
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : childItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    // Keeps items whose US-lowercased name contains searchText as it was given;
                    // items with empty names are dropped.
                    if (!(!TextUtils.isEmpty(item.name) && item.name.toLowerCase(Locale.US).contains(searchText))) {
                        continue;
                    }
                    tempList.add(item);
                }
                childItems = tempList;
            }
            if (!childItems.isEmpty()) {
                if (!searching) {
                    // Sorting puts equal group keys next to each other, which the group split
                    // below relies on.
                    MainUtil.sortList(childItems, MainUtil.getComparator(PrefList.bookGroupType, PrefList.bookSortType, PrefList.bookSortReverse));
                }

                boolean[] tempChecked = null;
                if (selectMode) {
                    tempChecked = new boolean[childItems.size()];
                }

                // cTotal and iCount count children and checked children of the current group;
                // index is the position in the whole list.
                int cTotal = 0;
                int iCount = 0;
                int index = 0;
                int childPos = 0;
                String oldName = null;
                String oldKey = null;
                for (MainItem.ChildItem item : childItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    itemIds.add(item.id);
                    if (isGroup) {
                        // A new group starts when the key changes. Example: keys A,A,B make a
                        // group of 2 when B is reached (index 2, startIndex 0), and a group of 1
                        // is added after the loop (index 3, startIndex 2).
                        if (!TextUtils.isEmpty(oldKey) && !oldKey.equals(item.groupKey)) {
                            ListBookPdf.addGroupItem(list, groupItems, oldName, cTotal, iCount, index);
                            childPos = 0;
                            cTotal = 0;
                            iCount = 0;
                        }
                        oldKey = item.groupKey;
                        // The group title is the name of the group's last item, because oldName is
                        // overwritten for each child.
                        oldName = item.name;
                        ++cTotal;
                        // Equals the groupIndex the group's header will get, since the header is
                        // appended when the group closes.
                        item.groupPos = groupItems != null ? groupItems.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    item.childPos = childPos;
                    item.listPos = index;
                    if (item.id == itemId) {
                        currentItem = item;
                    }
                    // Counts toward both the whole-list total and the current group's checked
                    // total.
                    if (item.isChecked && tempChecked != null && index < tempChecked.length) {
                        tempChecked[index] = true;
                        ++checkedCount;
                        ++iCount;
                    }
                    if (item.matched) {
                        if (lastGroup != item.groupPos) {
                            lastGroup = item.groupPos;
                            if (matchedGroups == null) {
                                matchedGroups = new ArrayList<>();
                            }
                            if (!matchedGroups.contains(item.groupPos)) {
                                matchedGroups.add(item.groupPos);
                            }
                        }
                        if (firstMatch == -1) {
                            firstMatch = item.listPos;
                        }
                    }
                    ++childPos;
                    ++index;
                    // Sort and group keys are only needed for the sort and split above; normal
                    // loads set them again in applySortKeys.
                    item.sortName = null;
                    item.sortText = null;

                    item.groupKey = null;
                    item.groupSortName = null;
                }
                // Closes the final group, which no key change closes inside the loop.
                if (!TextUtils.isEmpty(oldName)) {
                    ListBookPdf.addGroupItem(list, groupItems, oldName, cTotal, iCount, index);
                }
                checkedItems = tempChecked;
            }

            // 그룹 모드 미사용
            if (!isGroup) {
                // Without grouping, one header covers all children; an empty list gives 0 of 0, so
                // allChecked is true.
                MainItem.GroupItem groupItem = new MainItem.GroupItem();
                groupItem.viewType = list.showGroups ? 1 : 0;
                groupItem.childCount = childItems.size();
                groupItem.checkedChildren = checkedCount;
                groupItem.allChecked = groupItem.checkedChildren == groupItem.childCount;
                groupItems.add(groupItem);
            }

            if (selectMode && !groupItems.isEmpty()) {
                // Both arrays are indexed by each header's groupIndex.
                groupChecked = new boolean[groupItems.size()];
                groupCheckedCounts = new int[groupItems.size()];
                for (MainItem.GroupItem group : groupItems) {
                    if (this.cancelled) {
                        return null;
                    }
                    groupChecked[group.groupIndex] = group.allChecked;
                    groupCheckedCounts[group.groupIndex] = group.checkedChildren;
                }
            }

            // The results are written to the shared PDF data only for the normal list, replacing
            // its items and ids.
            if (!searching) {
                DataBookList dataList = DataBookPdf.getInstance();
                dataList.items = childItems;
                dataList.itemIds = itemIds;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            Reference<ListBookPdf> reference = listRef;
            if (reference == null) {
                return;
            }

            ListBookPdf list = reference.get();
            if (list == null) {
                return;
            }
            // Cleared before the cancel check, so a finished task never stays set as the current
            // one.
            list.task = null;
            if (this.cancelled) {
                return;
            }
            if (list.listener != null) {
                com.mycompany.app.list.ListTask.ListTaskConfig config = new com.mycompany.app.list.ListTask.ListTaskConfig();
                config.groupItems = groupItems;
                config.childItems = childItems;
                config.checked = groupChecked;
                config.positions = groupCheckedCounts;
                config.selected = checkedItems;
                config.checkedCount = checkedCount;
                // page is always -1 here; the matched groups, first match and current item go in
                // the fields below.
                config.page = -1;
                config.indexes = matchedGroups;
                config.position = firstMatch;
                config.childItem = currentItem;
                config.isAlbumList = selectMode;
                config.title = searchText;
                list.listener.onLoaded(config);
            }
            // Results are dropped after delivery; the listener keeps whatever it needs from
            // config.
            keyword = null;
            childItems = null;
            groupItems = null;
            itemIds = null;
            currentItem = null;
            groupChecked = null;
            groupCheckedCounts = null;
            checkedItems = null;
            matchedGroups = null;
        }

        @Override
        public final void onCancelled(Void result) {
            Reference<ListBookPdf> reference = listRef;
            if (reference == null) {
                return;
            }

            ListBookPdf list = reference.get();
            if (list == null) {
                return;
            }
            // cancel() may already have started a newer task, so only this task's own entry is
            // cleared.
            if (list.task == this) {
                list.task = null;
            }
            // The listener is told only if background work had begun, so a task cancelled before
            // it started stays silent.
            if (started && list.listener != null) {
                list.listener.onCancel();
            }
            keyword = null;
            childItems = null;
            groupItems = null;
            itemIds = null;
            currentItem = null;
            groupChecked = null;
            groupCheckedCounts = null;
            checkedItems = null;
            matchedGroups = null;
        }
    }
}
