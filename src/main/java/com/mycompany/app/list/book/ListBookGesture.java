/*
 * Builds the grouped, sorted list of saved gesture-book entries on a background task and hands the
 * result to a listener. Each entry point (loadList, setFilter, selectItem, loadPath) cancels the
 * running ListTask and starts a new one that carries a target id or path. Each new task copies
 * this object's search flags when it is constructed. The task takes rows from the in-memory
 * DataBookGesture or DataBookSearch list, or reads the DbBookGesture table when the gesture list
 * is empty. It then filters, sorts and groups the rows and records which positions are checked and
 * highlighted. On completion it packs the result into a ListTaskConfig for the listener and,
 * outside search, stores the rows back into DataBookGesture so the next load can skip the
 * database.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainItem.GroupItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookGesture extends com.mycompany.app.list.ListTask {

    /**
     * Gets onUpdate when a task is built, onLoaded with the finished lists and onCancel when a
     * task that had started is cancelled; it also supplies the adapter whose selection is carried
     * over.
     */
    public com.mycompany.app.list.ListTask.ListTaskListener listener;
    /**
     * Used only to open the gesture database when the cached list is empty.
     */
    public Context context;
    /**
     * The newest task, or null; every entry point calls cancel() before replacing it.
     */
    public ListTask task;

    /**
     * Sets the type of every GroupItem the task builds: 1 when true, 0 otherwise.
     */
    public boolean groupEnabled;
    /**
     * Copied by each new ListTask at construction; setFilter turns it on and reload clears it, but
     * neither of those steps starts a task.
     */
    public boolean searching;
    public String searchText;

    public ListBookGesture(Context context, boolean groupEnabled, com.mycompany.app.list.ListTask.ListTaskListener listener) {
        this.context = context;
        this.groupEnabled = groupEnabled;
        this.listener = listener;
    }

    /**
     * 그룹 아이템 생성
     */
    public static void addGroupItem(ListBookGesture gesture, List<GroupItem> groupItems, String group, int groupCount,
                                    int groupChecked, int pos) {
        if (groupItems == null) {
            return;
        }
        GroupItem item = new GroupItem();
        // The index is the list size before adding, so with the placeholder group at 0 the first
        // real group gets index 1, matching the groupPos its children were given.
        item.index = groupItems.size();
        item.type = 0;
        item.title = group;
        item.count = groupCount;
        // pos is the list position just past this group's last child, so subtracting the count
        // gives its first child: groups of 3 then 2 close at pos 3 and 5, giving start indexes 0
        // and 3.
        item.startIndex = pos - groupCount;
        item.checkedCount = groupChecked;
        // A group counts as checked only when every child in it is checked.
        item.isChecked = groupChecked == groupCount;
        groupItems.add(item);
    }

    /**
     * 정렬하기 위해 별도 추출
     */
    public static void prepareSortKeys(ChildItem item) {
        // Group type 6 groups by host, so the host becomes both the shown group text and a
        // lowercase group key; other group types leave these fields unchanged.
        if (PrefList.bookGroupType == 6) {
            item.groupText = item.host;
            item.groupSort = item.groupText;
            if (!TextUtils.isEmpty(item.groupSort)) {
                item.groupSort = item.groupSort.toLowerCase(Locale.US);
            }
        }
        // Sort type 0 sorts by title, compared case-insensitively through this lowercase copy.
        if (PrefList.bookSortType == 0 && !TextUtils.isEmpty(item.title)) {
            item.titleSort = item.title.toLowerCase(Locale.US);
        }
    }

    @Override
    public final void cancel() {
        // A finished task is left alone; an unfinished one is asked to stop, and doInBackground
        // checks cancelled between rows and returns early.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        // Dropped even while it may still be running, so that task's onCancelled sees it is no
        // longer current and leaves the next task's reference alone.
        task = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    /**
     * 새로고침
     */
    @Override
    public final void loadList(boolean isActivityCreated, boolean isInstanceState, boolean isRefresh) {
        // Reloads with no target id (-1) and no path to highlight.
        cancel();
        task = new ListTask(this, -1L, null);
        task.execute();
    }

    /**
     * 새로고침
     */
    @Override
    public final void setFilter(String text) {
        cancel();
        // The search state is set before the task is built because the ListTask constructor copies
        // searching and searchText from this object.
        searching = true;
        searchText = text;
        task = new ListTask(this, -1L, null);
        task.execute();
    }

    /**
     * 선택된 아이템으로 이동
     */
    @Override
    public final void selectItem(long id, boolean isShift) {
        cancel();
        // doInBackground compares this id with each item's id to pick currentItem; -1 in the other
        // calls means no target.
        task = new ListTask(this, id, null);
        task.execute();
    }

    /**
     * path와 같은 아이템을 강조하여 새로고침
     */
    @Override
    public final void loadPath(String path, boolean isAction, boolean isUpdate) {
        cancel();
        // The path is matched only against rows read from the database, so nothing is highlighted
        // when the cached list is used.
        task = new ListTask(this, -1L, path);
        task.execute();
    }

    @Override
    public final void reload() {
        // Only clears the search state; the next load or selection picks up the change.
        searching = false;
        searchText = null;
    }

    /**
     * 비동기 작업
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Weak so that a pending task does not keep the list object alive; each callback returns
         * quietly once it has been collected.
         */
        public final WeakReference<ListBookGesture> gestureRef;

        public long targetId;
        public String targetPath;
        /**
         * Copies of the gesture's search state taken in the constructor, so a later setFilter or
         * reload does not change a task that has already been built.
         */
        public boolean searching;
        /**
         * Set only outside search when the adapter is in select mode; it enables the checked
         * arrays and is reported to the listener as isAlbumList.
         */
        public boolean selectMode;
        public String searchText;

        public ChildItem currentItem;
        public ArrayList<GroupItem> groupItems;
        public ArrayList<ChildItem> childItems;
        public ArrayList<Long> childIds;
        public int checkedCount;
        /**
         * Indexed by group index: whether each group is fully checked, and in groupCounts how many
         * of its children are checked; both are built only in select mode.
         */
        public boolean[] groupChecked;
        public int[] groupCounts;
        /**
         * Indexed by list position: whether each child is checked; null outside select mode.
         */
        public boolean[] childChecked;

        /**
         * -1 means nothing is highlighted; highlightGroups collects each group index that holds a
         * highlighted child.
         */
        public int highlightGroup = -1;
        public int highlightPosition = -1;
        public ArrayList<Integer> highlightGroups;
        /**
         * True while targetPath is still unmatched, so only the first matching row gets
         * highlighted.
         */
        public boolean pendingHighlight;
        /**
         * Set on entering doInBackground so that onCancelled reports onCancel only for a task that
         * actually began.
         */
        public boolean started;

        public ListTask(ListBookGesture gesture, long position, String path) {
            gestureRef = new WeakReference<>(gesture);
            if (gesture == null) {
                return;
            }
            targetId = position;
            targetPath = path;
            searching = gesture.searching;
            searchText = gesture.searchText;
            if (gesture.listener != null) {
                // Tells the listener a load is starting as soon as the task object exists, before
                // execute() is called.
                gesture.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            started = true;
            if (gestureRef == null) {
                return null;
            }
            ListBookGesture gesture = gestureRef.get();
            if (gesture == null || cancelled) {
                return null;
            }

            pendingHighlight = !TextUtils.isEmpty(targetPath);
            List<Long> selected = null;
            boolean isSearch = false;
            // In search the adapter's selection is ignored; an empty search text leaves isSearch
            // false and, below, an empty list.
            if (searching) {
                isSearch = !TextUtils.isEmpty(searchText);
            } else {
                if (gesture.listener != null) {
                    MainListAdapter adapter = gesture.listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        selectMode = true;
                        // Checked ids come from the adapter so that the selection survives the
                        // rebuild.
                        selected = adapter.getCheckedIds();
                    }
                }
            }

            childItems = new ArrayList<>();
            List<ChildItem> dataList;
            if (searching) {
                if (isSearch) {
                    dataList = DataBookSearch.getInstance().items;
                } else {
                    dataList = null;
                }
            } else {
                dataList = DataBookGesture.getInstance().items;
            }

            if (dataList != null && !dataList.isEmpty()) {
                // The shared list itself is copied, but the items are the same objects, so the
                // flags set below change them in place.
                ArrayList<ChildItem> copyList = new ArrayList<>(dataList);
                int selectedSize = 0;
                if (selected != null) {
                    selectedSize = selected.size();
                }
                int childSize = 0;
                for (ChildItem info : copyList) {
                    if (cancelled) {
                        return null;
                    }
                    // Once as many items have matched as there are selected ids, the rest are
                    // unchecked without a contains lookup: with 2 ids, every item after the second
                    // match is false.
                    if (childSize < selectedSize) {
                        info.isChecked = selected.contains(info.id);
                        if (info.isChecked) {
                            childSize++;
                        }
                    } else {
                        info.isChecked = false;
                    }
                    info.isHighlight = false;
                    // Search results are neither grouped nor sorted below, so they need no sort
                    // keys.
                    if (!searching) {
                        prepareSortKeys(info);
                    }
                    childItems.add(info);
                }
            }

            if (cancelled) {
                return null;
            }

            // The database is read only when the gesture cache produced nothing; in search an
            // empty result stays empty.
            if (!searching && childItems.isEmpty()) {
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookGesture.getInstance(gesture.context).getWritableDatabase(), "DbBookGesture_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex("_id");
                        int pathIdx = cursor.getColumnIndex("_path");
                        int timeIdx = cursor.getColumnIndex("_time");
                        do {
                            String path = cursor.getString(pathIdx);
                            // continue inside a do-while jumps to the loop condition, so a row
                            // with an empty path is skipped and the cursor still advances.
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            ChildItem info = new ChildItem();
                            info.id = cursor.getLong(idIdx);
                            info.path = path;
                            info.title = path;
                            info.time = cursor.getLong(timeIdx);
                            info.type = 0;
                            info.iconColor = -855310;
                            info.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_public_black_24;
                            info.dateText = MainUtil.getDateText(info.time);
                            info.host = MainUtil.getHost(path, false);
                            // The match ignores case and stops after the first hit because
                            // pendingHighlight is cleared.
                            if (pendingHighlight && targetPath.equalsIgnoreCase(info.path)) {
                                pendingHighlight = false;
                                info.isHighlight = true;
                            }
                            prepareSortKeys(info);
                            childItems.add(info);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // A failing query or row keeps whatever rows were read before the error.
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is released after both normal and failed
                // reads.
                if (cursor != null) {
                    cursor.close();
                }

                if (cancelled) {
                    return null;
                }
            }

            groupItems = new ArrayList<>();
            childIds = new ArrayList<>();
            boolean isGroup = false;
            // Grouping applies only outside search when a group type is set; a placeholder group
            // is then added first, at index 0.
            if (!searching && PrefList.bookGroupType != 0) {
                isGroup = true;
            }
            if (isGroup) {
                GroupItem item = new GroupItem();
                item.type = gesture.groupEnabled ? 1 : 0;
                groupItems.add(item);
            }

            if (isSearch && !childItems.isEmpty()) {
                ArrayList<ChildItem> newList = new ArrayList<>();
                for (ChildItem info : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    // Items with an empty title, or whose lowercased title does not contain
                    // searchText, are dropped.
                    if (TextUtils.isEmpty(info.title)
                            || !info.title.toLowerCase(Locale.US).contains(searchText)) {
                        continue;
                    }
                    newList.add(info);
                }
                childItems = newList;
            }

            if (!childItems.isEmpty()) {
                if (!searching) {
                    // The loop below closes a group whenever groupText changes, so it expects
                    // items of one group to sit next to each other after this sort.
                    MainUtil.sortList(childItems, MainUtil.getComparator(PrefList.bookGroupType, PrefList.bookSortType, PrefList.bookSortOrder));
                }
                int selectedSize = 0;
                if (selectMode) {
                    selectedSize = childItems.size();
                    childChecked = new boolean[selectedSize];
                }
                String currentGroup = null;
                int groupPosition = 0;
                int groupCount = 0;
                int groupChecked = 0;
                int pos = 0;
                for (ChildItem info : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (info == null) {
                        continue;
                    }
                    childIds.add(info.id);

                    if (isGroup) {
                        // Items with empty groupText never close a group: leading ones are counted
                        // into the next named group, and if every groupText is empty only the
                        // placeholder group remains.
                        if (!TextUtils.isEmpty(currentGroup) && !currentGroup.equals(info.groupText)) {
                            addGroupItem(gesture, groupItems, currentGroup, groupCount,
                                    groupChecked, pos);
                            groupPosition = 0;
                            groupCount = 0;
                            groupChecked = 0;
                        }
                        currentGroup = info.groupText;
                        groupCount++;
                        // groupItems.size() is the index the current group will get when
                        // addGroupItem closes it, because each closed group is appended before the
                        // next one begins.
                        info.groupPos = groupItems != null ? groupItems.size() : 0;
                    } else {
                        info.groupPos = 0;
                    }
                    // childPos restarts at 0 in each group; without grouping it equals listPos.
                    info.childPos = groupPosition;
                    info.listPos = pos;
                    if (info.id == targetId) {
                        currentItem = info;
                    }

                    // pos < selectedSize keeps the write inside childChecked, whose length is the
                    // item count at allocation.
                    if (info.isChecked && childChecked != null && pos < selectedSize) {
                        childChecked[pos] = true;
                        checkedCount += 1;
                        groupChecked += 1;
                    }

                    if (info.isHighlight) {
                        // Each highlighted child's group is recorded once; highlightPosition keeps
                        // only the first highlighted list position.
                        if (highlightGroup != info.groupPos) {
                            highlightGroup = info.groupPos;
                            if (highlightGroups == null) {
                                highlightGroups = new ArrayList<>();
                            }
                            if (!highlightGroups.contains(info.groupPos)) {
                                highlightGroups.add(info.groupPos);
                            }
                        }
                        if (highlightPosition == -1) {
                            highlightPosition = info.listPos;
                        }
                    }

                    pos++;
                    groupPosition++;
                    // Sort and group keys are needed only until the item has been placed;
                    // prepareSortKeys rebuilds them on the next load.
                    info.titleSort = null;
                    info.extraSort = null;
                    info.groupText = null;
                    info.groupSort = null;
                }
                // The last group has no following item to close it, so it is added after the loop.
                if (!TextUtils.isEmpty(currentGroup)) {
                    addGroupItem(gesture, groupItems, currentGroup, groupCount, groupChecked, pos);
                }
            }

            // Without grouping a single group holds every item; with no items its count and
            // checked count are both 0, so it reads as checked.
            if (!isGroup) {
                GroupItem item = new GroupItem();
                item.type = gesture.groupEnabled ? 1 : 0;
                item.count = childItems.size();
                item.checkedCount = checkedCount;
                item.isChecked = item.checkedCount == item.count;
                groupItems.add(item);
            }

            if (selectMode && !groupItems.isEmpty()) {
                int selectedSize = groupItems.size();
                groupChecked = new boolean[selectedSize];
                groupCounts = new int[selectedSize];
                for (GroupItem info : groupItems) {
                    if (cancelled) {
                        return null;
                    }
                    // Each group's own index, set by addGroupItem, selects its slot in both
                    // arrays.
                    groupChecked[info.index] = info.isChecked;
                    groupCounts[info.index] = info.checkedCount;
                }
            }

            // Results replace the shared gesture list only when this task did not run a search.
            if (!searching) {
                // Outside search the rebuilt, sorted list and its ids become the new cache, so the
                // next load skips the database.
                DataBookList data = DataBookGesture.getInstance();
                data.items = childItems;
                data.itemIds = childIds;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (gestureRef == null) {
                return;
            }
            ListBookGesture gesture = gestureRef.get();
            if (gesture == null) {
                return;
            }
            // Clears the reference only if it still points to this task, leaving a newer task
            // started after cancel() in place.
            if (gesture.task == this) {
                gesture.task = null;
            }
            // started stays false if the task was cancelled before doInBackground ran, so the
            // listener gets no onCancel for a load that never began.
            if (started && gesture.listener != null) {
                gesture.listener.onCancel();
            }

            // Drops the built lists so that a cancelled task holds no items.
            targetPath = null;
            currentItem = null;
            groupItems = null;
            childItems = null;
            childIds = null;
            groupChecked = null;
            groupCounts = null;
            childChecked = null;
            highlightGroups = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (gestureRef == null) {
                return;
            }
            ListBookGesture gesture = gestureRef.get();
            if (gesture == null) {
                return;
            }
            // Cleared before the cancelled check, so a cancelled task also leaves no reference
            // behind.
            gesture.task = null;
            if (cancelled) {
                return;
            }
            if (gesture.listener != null) {
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groupItems;
                config.childItems = childItems;
                config.checked = groupChecked;
                config.positions = groupCounts;
                config.selected = childChecked;
                config.checkedCount = checkedCount;
                // count is always -1 here; indexes and position carry the highlight, childItem the
                // item matching targetId and title the search text.
                config.count = -1;
                config.indexes = highlightGroups;
                config.position = highlightPosition;
                config.childItem = currentItem;
                config.isAlbumList = selectMode;
                config.title = searchText;
                gesture.listener.onLoaded(config);
            }

            // The listener now has the lists through config, so the task drops its own references.
            targetPath = null;
            currentItem = null;
            groupItems = null;
            childItems = null;
            childIds = null;
            groupChecked = null;
            groupCounts = null;
            childChecked = null;
            highlightGroups = null;
        }
    }
}
