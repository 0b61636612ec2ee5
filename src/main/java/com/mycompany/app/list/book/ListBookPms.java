/*
 * Builds a grouped list of stored permission entries, each a path with allow and block values, and
 * hands it to a listener. Each load entry point cancels the running background task and starts a
 * new ListTask, which copies the owner's search state when it is constructed. The task takes its
 * children from the shared DataBookPms item list, or from the search item list while searching,
 * and reads DbBookPms_table when the non-search list is empty. It then marks checked and
 * highlighted items, sorts, splits the items into groups and stores the non-search result back
 * into the shared list. Results reach the listener through onLoaded, or through onCancel if a
 * started task is cancelled.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainItem.GroupItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookPms extends com.mycompany.app.list.ListTask {

    public Context context;
    public boolean showGroup;
    public ListTaskListener listener;

    /**
     * Search state is set by setFilter and cleared by reload; it takes effect only when the next
     * ListTask is constructed and copies it.
     */
    public boolean isSearch;
    public String query;

    /**
     * The task currently running for this list, or null once it is cancelled or finished.
     */
    public ListTask task;

    public ListBookPms(Context context, boolean showGroup, ListTaskListener listener) {
        this.context = context;
        this.showGroup = showGroup;
        this.listener = listener;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void cancel() {
        // Only an unfinished task is asked to cancel; the background loops poll the cancelled flag
        // between items and stop early.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final void loadList(boolean isEdit, boolean isAlbum, boolean isSetup) {
        cancel();
        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void setFilter(String filter) {
        // The old task is cancelled before the search state changes, and the state is set before
        // the new task is built, because the constructor copies it.
        cancel();
        isSearch = true;
        query = filter;

        task = new ListTask(this, -1, null);
        task.execute();
    }

    @Override
    public final void selectItem(long itemId, boolean isSetup) {
        cancel();
        task = new ListTask(this, itemId, null);
        task.execute();
    }

    @Override
    public final void loadPath(String path, boolean isCheck, boolean isUriPath) {
        cancel();
        task = new ListTask(this, -1, path);
        task.execute();
    }

    @Override
    public final void reload() {
        isSearch = false;
        query = null;
    }

    /**
     * Called when a run of equal group keys ends: pos is the run length and view_pos is the number
     * of children seen so far. For example, after children keyed A, A and then B, the A group is
     * added with count 2 and startIndex 2 - 2 = 0. The group's index is the list size before it is
     * added, which matches the groupIndex already stored on its children. The group counts as
     * checked only when every child in it was checked.
     */
    public static void addGroup(ListBookPms listTask, List<GroupItem> groupList,
                                String val, int pos, int selected, int view_pos) {
        if (groupList == null) {
            return;
        }
        GroupItem groupItem = new GroupItem();
        groupItem.index = groupList.size();
        groupItem.viewType = 0;
        groupItem.title = val;
        groupItem.count = pos;
        groupItem.startIndex = view_pos - pos;
        groupItem.checkedCount = selected;
        groupItem.isChecked = (selected == pos);
        groupList.add(groupItem);
    }

    public static void prepareChildItem(ChildItem item) {
        // With group type 7, items are grouped by their allow text, and an empty allow text is
        // grouped under a fixed label.
        if (PrefList.pmsGroupType == 7) {
            String perm = TextUtils.isEmpty(item.allowText) ? "No permission" : item.allowText;
            item.groupKey = perm;
            item.groupTitle = perm;
        }
        // With sort type 0, a lowercased title is stored for sorting; doInBackground clears these
        // keys after grouping.
        if (PrefList.pmsSortType == 0
                && !TextUtils.isEmpty(item.title)) {
            item.sortTitle = item.title.toLowerCase(Locale.US);
        }
    }

    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the running task from holding the list object alive; every
         * callback checks it for null.
         */
        public final WeakReference<ListBookPms> listRef;
        public long itemId;
        public String path;
        public boolean isSearch;
        public String query;

        public ArrayList<GroupItem> groupList;
        public ArrayList<ChildItem> childList;
        public ArrayList<Long> idList;
        public int checkCount;
        public int highlightGroup = -1;

        /**
         * The groupChecked, groupCheckCounts and childChecked arrays are filled only in edit mode
         * and are passed to the listener as they are.
         */
        public boolean[] groupChecked;
        public int[] groupCheckCounts;
        public boolean[] childChecked;
        public int highlightPos = -1;
        public ArrayList<Integer> highlightGroups;
        public ChildItem selectedItem;

        public boolean isStarted;
        public boolean isEdit;

        /**
         * Search state is copied here so that later changes on the owner do not affect this run,
         * and the listener is told an update is starting.
         */
        public ListTask(ListBookPms listTask, long itemId, String path) {
            listRef = new WeakReference<>(listTask);
            final ListBookPms fixListTask = listRef.get();
            if (fixListTask == null) {
                return;
            }
            this.itemId = itemId;
            this.path = path;
            isSearch = fixListTask.isSearch;
            query = fixListTask.query;
            if (fixListTask.listener != null) {
                fixListTask.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void[] params) {
            isStarted = true;
            // isStarted lets onCancelled tell the listener only about a run that really began.
            if (listRef == null) {
                return null;
            }
            ListBookPms listTask = listRef.get();
            if (listTask == null || cancelled) {
                return null;
            }
            // 현재 경로 하이라이트
            boolean highlightPath = !TextUtils.isEmpty(path);
            // 검색 쿼리
            boolean hasQuery = false;
            List<Long> bookList = null;
            // A search never takes checked ids; outside a search, an adapter in select mode
            // supplies the ids to re-check, and edit mode is switched on.
            if (isSearch) {
                hasQuery = !TextUtils.isEmpty(query);
            } else {
                if (listTask.listener != null) {
                    MainListAdapter adapter = listTask.listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        isEdit = true;
                        bookList = adapter.getCheckedIds();
                    }
                }
            }

            // 저장된 아이템 목록 사용
            childList = new ArrayList<>();
            // While searching, children come only from the search list and only for a non-empty
            // query, so an empty query yields no children.
            List<ChildItem> in = isSearch ? (hasQuery ? DataBookSearch.getInstance().items : null) :
                    DataBookPms.getInstance().items;
            if (in != null && !in.isEmpty()) {
                // 자식 아이템 목록
                ArrayList<ChildItem> children_tmp = new ArrayList<>(in);

                int curCount = 0;
                int checkSize = bookList == null ? 0 : bookList.size();
                for (ChildItem childItem : children_tmp) {
                    if (cancelled) {
                        return null;
                    }
                    // Lookups stop once every checked id has been found; with two checked ids,
                    // every item after the second match is set unchecked without searching the
                    // list.
                    if (curCount < checkSize) {
                        childItem.isChecked = bookList.contains(childItem.id);
                        if (childItem.isChecked) {
                            curCount++;
                        }
                    } else {
                        childItem.isChecked = false;
                    }
                    // Only the first item whose path matches is highlighted, because the flag is
                    // turned off after a match.
                    childItem.isHighlight = highlightPath && path.equalsIgnoreCase(childItem.path);
                    if (childItem.isHighlight) {
                        highlightPath = false;
                    }
                    // Search items keep the grouping and sort keys they already carry and are not
                    // prepared again.
                    if (!isSearch) {
                        prepareChildItem(childItem);
                    }
                    childList.add(childItem);
                }
            }
            if (cancelled) {
                return null;
            }

            // 현재 목록이 없다면 생성
            if (!isSearch && childList.isEmpty()){
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookPms.getInstance(listTask.context).getWritableDatabase();
                    cursor = DbUtil.query(db,
                            "DbBookPms_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        int pathIndex = cursor.getColumnIndex("_path");
                        int timeIndex = cursor.getColumnIndex("_time");
                        int allowIndex = cursor.getColumnIndex("_allow");
                        int blockIndex = cursor.getColumnIndex("_block");
                        // A continue inside this do-while still evaluates the loop condition, so
                        // rows with an empty path are skipped and the cursor advances.
                        do {
                            String resPath = cursor.getString(pathIndex);
                            if (TextUtils.isEmpty(resPath)) {
                                continue;
                            }

                            long id = cursor.getLong(idIndex);
                            long mtime = cursor.getLong(timeIndex);
                            ChildItem item = new ChildItem();
                            item.id = id;
                            item.path = resPath;
                            item.title = resPath;
                            item.time = mtime;
                            item.viewType = 0;
                            item.bgColor = -855310;
                            item.iconRes = R.drawable.outline_public_black_24;

                            item.allow = cursor.getInt(allowIndex);
                            item.block = cursor.getInt(blockIndex);
                            item.allowText = DbBookPms.getPermissionText(listTask.context, item.allow);
                            item.blockText = DbBookPms.getPermissionText(listTask.context, item.block);

                            if (highlightPath) {
                                if (path.equalsIgnoreCase(item.path)) {
                                    highlightPath = false;
                                    item.isHighlight = true;
                                }
                            }
                            prepareChildItem(item);

                            childList.add(item);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cursor is closed whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }

            // 그룹 아이템 저장
            groupList = new ArrayList<>();
            idList = new ArrayList<>();
            // 그룹 아이템 사용
            boolean useGroup = !isSearch && PrefList.pmsGroupType != 0;
            // In grouped mode a leading group is added first, so real groups start at index 1 and
            // each item's groupIndex points past it.
            if (useGroup) {
                GroupItem group = new GroupItem();
                group.viewType = listTask.showGroup ? 1 : 0;
                groupList.add(group);
            }

            // Only children whose lowercased title contains the query are kept.
            if (hasQuery && !childList.isEmpty()) {
                ArrayList<ChildItem> search_tmp = new ArrayList<>();
                for (ChildItem child : childList) {
                    if (cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(child.title)
                            && child.title.toLowerCase(Locale.US).contains(query)) {
                        search_tmp.add(child);
                    }
                }
                childList = search_tmp;
            }

            if (!childList.isEmpty()) {
                // 자식 아이템 정렬
                if (!isSearch) {
                    // Search results keep their incoming order; only non-search lists are sorted
                    // by the current group, sort and order preferences.
                    MainUtil.sortList(childList, MainUtil.getComparator(
                            PrefList.pmsGroupType , PrefList.pmsSortType, PrefList.pmsSortOrder));
                }
                // 그룹의 갯수와 아이템 위치를 저장
                String group_tmp = null;
                int group_size = 0;
                int group_cnt = 0;
                int group_checked = 0;
                int view_pos = 0;
                // In edit mode the selection array has one slot per child and is indexed by view
                // position.
                int checkSize = isEdit ? childList.size() : 0;
                childChecked = checkSize == 0 ? null : new boolean[checkSize];
                for (ChildItem item : childList) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    idList.add(item.id);
                    // 그룹 사용
                    if (useGroup) {
                        // 그룹 아이템 완성
                        if (!TextUtils.isEmpty(group_tmp) && !group_tmp.equals(item.groupKey)) {
                            addGroup(listTask, groupList, group_tmp, group_size, group_checked, view_pos);
                            group_size = 0;
                            group_cnt = 0;
                            group_checked = 0;
                        }
                        // 그룹 아이템을 새롭게 채움
                        group_tmp = item.groupKey;
                        group_size++;
                        // 그룹 번호를 아이템에 저장
                        item.groupIndex = groupList == null ? 0 : groupList.size();
                    }
                    // 그룹 사용 안함
                    else {
                        item.groupIndex = 0;
                    }
                    // groupPos is the position inside the current group, because group_cnt resets
                    // on each new group; in ungrouped mode it equals viewPos.
                    item.groupPos = group_cnt;
                    item.viewPos = view_pos;
                    if (item.id == itemId) {
                        selectedItem = item;
                    }

                    if (item.isChecked) {
                        if (childChecked != null && view_pos < checkSize) {
                            childChecked[view_pos] = true;
                            checkCount++;
                            group_checked++;
                        }
                    }

                    // highlightGroups collects each distinct group that holds a highlighted child,
                    // while highlightPos keeps the view position of the first one.
                    if (item.isHighlight) {
                        if (highlightGroup != item.groupIndex) {
                            highlightGroup = item.groupIndex;
                            if (highlightGroups == null) {
                                highlightGroups = new ArrayList<>();
                            }
                            if (!highlightGroups.contains(item.groupIndex)) {
                                highlightGroups.add(item.groupIndex);
                            }
                        }
                        if (highlightPos == -1) {
                            highlightPos = item.viewPos;
                        }
                    }

                    group_cnt++;
                    view_pos++;
                    // Sort and group keys are cleared once the item is placed; prepareChildItem
                    // sets them again on the next non-search load.
                    item.sortTitle = null;
                    item.sortKey = null;
                    item.groupKey = null;
                    item.groupTitle = null;
                }

                // 그룹 아이템 완성
                if (!TextUtils.isEmpty(group_tmp)) {
                    addGroup(listTask, groupList, group_tmp, group_size, group_checked, view_pos);
                }
            }

            // 그룹 사용 x
            if (!useGroup) {
                GroupItem group = new GroupItem();
                group.viewType = listTask.showGroup ? 1 : 0;
                group.count = childList.size();
                group.checkedCount = checkCount;
                group.isChecked = (group.count == group.checkedCount);
                groupList.add(group);
            }

            // 그룹 상태 저장
            if (isEdit && !groupList.isEmpty()) {
                // Both arrays are indexed by each group's index field rather than by its position
                // in the list.
                int groupSize = groupList.size();
                groupChecked = new boolean[groupSize];
                groupCheckCounts = new int[groupSize];
                for (GroupItem group : groupList) {
                    if (cancelled) {
                        return null;
                    }
                    int groupId = group.index;
                    groupChecked[groupId] = group.isChecked;
                    groupCheckCounts[groupId] = group.checkedCount;
                }
            }

            // 아이템 리스트 백업
            DataBookList data = DataBookPms.getInstance();
            // A built non-search list is stored back as the shared item list, so the next load
            // reuses it instead of querying the table again.
            if (!isSearch) {
                data.items = childList;
                data.itemIds = idList;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (listRef == null) {
                return;
            }
            ListBookPms listTask = listRef.get();
            if (listTask == null) {
                return;
            }
            // Clearing the owner's reference here, while it still points to this task, lets a new
            // load start without cancelling this finished one.
            if (listTask.task == this) {
                listTask.task = null;
            }
            // onCancel is sent only if doInBackground had begun; all results are then dropped.
            if (isStarted) {
                if (listTask.listener != null) {
                    listTask.listener.onCancel();
                }
            }
            path = null;
            selectedItem = null;
            groupList = null;
            childList = null;
            idList = null;
            groupChecked = null;
            groupCheckCounts = null;
            childChecked = null;
            highlightGroups = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (listRef == null) {
                return;
            }
            ListBookPms listTask = listRef.get();
            if (listTask == null) {
                return;
            }
            // The owner's reference is cleared even for a cancelled run, so a later cancel() does
            // not target this finished task.
            listTask.task = null;
            if (cancelled) {
                return;
            }
            if (listTask.listener != null) {
                // The listener receives the built lists and arrays directly; page is always -1 and
                // the query is passed as the title.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groupList;
                config.childItems = childList;
                config.checked = groupChecked;
                config.positions = groupCheckCounts;
                config.selected = childChecked;
                config.checkedCount = checkCount;
                config.page = -1;
                config.indexes = highlightGroups;
                config.position = highlightPos;
                config.childItem = selectedItem;
                config.isAlbumList = isEdit;
                config.title = query;
                listTask.listener.onLoaded(config);
            }
            // After delivery the task drops its own references, and the listener keeps whatever
            // the config holds.
            path = null;
            selectedItem = null;
            groupList = null;
            childList = null;
            idList = null;
            groupChecked = null;
            groupCheckCounts = null;
            childChecked = null;
            highlightGroups = null;
        }
    }
}
