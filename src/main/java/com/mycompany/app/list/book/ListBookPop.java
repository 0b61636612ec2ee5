/*
 * Loads the pop list, sorts and groups it, and hands it to a listener through a background
 * ListTask. An unfiltered load starts from the items cached in DataBookPop, and reads
 * DbBookPop_table only when that cache is empty. A filtered load starts from the DataBookSearch
 * items and narrows them by title. Every public request cancels the running task before it creates
 * and executes a new one. The task holds its parent only through a WeakReference and copies
 * isFilter and filterText when it is built, so those fields must be set before a request. An
 * unfiltered run writes its sorted items and ids back to the DataBookPop cache.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPop;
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

public class ListBookPop extends com.mycompany.app.list.ListTask {
    public Context context;
    /**
     * The one load in flight, or null. Every request cancels it first, so an older run is asked to
     * stop before a new one starts.
     */
    public ListTask task;
    public boolean isFilter;
    public boolean isAltType;
    public ListTaskListener listener;
    public String filterText;
    
    public ListBookPop(Context context, boolean isAltType, ListTaskListener listTaskListener) {
        this.context = context;
        this.isAltType = isAltType;
        this.listener = listTaskListener;
    }
    
    @Override
    public final void cancel() {
        // Cancels with false, so nothing is interrupted and the background loops stop at their
        // next cancelled check. The field is cleared even when the task had already finished.
        if (this.task != null) {
            ListTask listTask = this.task;
            if (listTask.status != MyAsyncTask.Status.FINISHED) {
                listTask.cancel(false);
            }
        }
        this.task = null;
    }
    
    @Override
    public final boolean isAlbum() {
        return true;
    }
    
    @Override
    public final void loadList(boolean reset, boolean force, boolean update) {
        cancel();
        this.task = new ListTask(this, -1, null);
        this.task.execute(new Void[0]);
    }
    
    @Override
    public final void setFilter(String filter) {
        cancel();
        this.isFilter = true;
        this.filterText = filter;
        this.task = new ListTask(this, -1, null);
        this.task.execute(new Void[0]);
    }
    
    @Override
    public final void selectItem(long id, boolean selected) {
        cancel();
        this.task = new ListTask(this, id, null);
        this.task.execute(new Void[0]);
    }
    
    @Override
    public final void loadPath(String path, boolean refresh, boolean reset) {
        cancel();
        this.task = new ListTask(this, -1, path);
        this.task.execute(new Void[0]);
    }
    
    @Override
    public final void reload() {
        this.isFilter = false;
        this.filterText = null;
    }
    
    /**
     * Called after the last child of a group is counted, so endIndex is the running index one past that
     * child; 12 children so far and a group of 5 give startPosition 7.
     */
    public static void addGroup(ListBookPop listBookPop, List<GroupItem> list, String title, int childCount, int checkedCount, int endIndex) {
        if (list != null) {
            GroupItem groupItem = new GroupItem();
            groupItem.index = list.size();
            groupItem.type = 0;
            groupItem.title = title;
            groupItem.childCount = childCount;
            groupItem.startIndex = endIndex - childCount;
            groupItem.checkedCount = checkedCount;
            groupItem.allChecked = checkedCount == childCount;
            list.add(groupItem);
        }
    }
    
    /**
     * Fills the keys the comparator and the grouping read. The host becomes the group key only
     * when popSortGroup is 6, and the lowercase title is set only for sort field 0. Locale.US
     * keeps case folding independent of the device locale, and a null or empty host leaves
     * groupKeyLower at that same value. doInBackground clears these keys after grouping, so they
     * are rebuilt on every run.
     */
    public static void setSortKey(ChildItem childItem) {
        if (PrefList.popSortGroup == 6) {
            childItem.groupKey = childItem.host;
            childItem.groupKeyLower = childItem.groupKey;
            if (!TextUtils.isEmpty(childItem.groupKey)) {
                childItem.groupKeyLower = childItem.groupKeyLower.toLowerCase(Locale.US);
            }
        }
        if (PrefList.popSortField == 0 && !TextUtils.isEmpty(childItem.title)) {
            childItem.titleLower = childItem.title.toLowerCase(Locale.US);
        }
    }
    
    /**
     * Runs one load. doInBackground builds the groups, children and check arrays off the main
     * thread, and onPostExecute passes them to the listener and then drops its own references. If
     * the parent has been collected, each step returns without doing work.
     */
    public static class ListTask extends MyAsyncTask {
        public final WeakReference<ListBookPop> weakParent;
        public long selectId;
        public String findPath;
        public boolean isStarted;
        public boolean isFilter;
        public boolean isFindPath;
        public ArrayList<GroupItem> groupList;
        public ArrayList<ChildItem> childList;
        public ArrayList<Long> idList;
        public boolean[] groupChecked;
        public int[] groupCheckCounts;
        public boolean[] childChecked;
        public int checkedCount;
        /**
         * Group of the last selected child seen, so each run of selected children adds its group
         * to expandGroups once.
         */
        public int lastGroup = -1;
        public ArrayList<Integer> expandGroups;
        /**
         * Flat position of the first selected child, or -1 when nothing is selected.
         */
        public int firstPosition = -1;
        public ChildItem selectedItem;
        public String filterText;
        /**
         * Set only when the adapter is in select mode; childChecked, groupChecked and
         * groupCheckCounts are built only then.
         */
        public boolean isChecking;
        
        /**
         * Filter state is copied here, on the calling thread, so a change to the parent after this
         * point does not affect this run. onUpdate fires before execute is called.
         */
        public ListTask(ListBookPop listBookPop, long selectId, String findPath) {
            this.weakParent = new WeakReference<>(listBookPop);
            ListBookPop listBookPop2 = this.weakParent.get();
            if (listBookPop2 != null) {
                this.selectId = selectId;
                this.findPath = findPath;
                this.isFilter = listBookPop2.isFilter;
                this.filterText = listBookPop2.filterText;
                if (listBookPop2.listener != null) {
                    listBookPop2.listener.onUpdate();
                }
            }
        }
        
        @Override
        public final Object doInBackground(Object[] objArr) {
            this.isStarted = true;
            if (this.weakParent == null) {
                return null;
            }
            ListBookPop listBookPop = this.weakParent.get();
            // With no parent, or a cancel before start, nothing is built, and onPostExecute later
            // finds null lists.
            if (listBookPop == null || this.cancelled) {
                return null;
            }
            this.isFindPath = !TextUtils.isEmpty(this.findPath);
            boolean hasFilter;
            // ids of the items checked in the adapter
            List<Long> list = null;
            // Checked ids are read only on unfiltered loads. A filtered load leaves isChecking
            // false and sends no check arrays.
            if (this.isFilter) {
                hasFilter = !TextUtils.isEmpty(this.filterText);
            } else {
                if (listBookPop.listener != null) {
                    MainListAdapter adapter = listBookPop.listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        this.isChecking = true;
                        list = adapter.getCheckedIds();
                    }
                }
                hasFilter = false;
            }
            this.childList = new ArrayList<>();
            List<ChildItem> arrayList2 = null;
            // A filtered load takes the search items only when there is filter text. An unfiltered
            // load starts from the cached pop items.
            if (this.isFilter) {
                if (hasFilter) {
                    arrayList2 = DataBookSearch.getInstance().items;
                }
            } else {
                arrayList2 = DataBookPop.getInstance().items;
            }
            if (arrayList2 != null && !arrayList2.isEmpty()) {
                // The copy is a new list holding the same item objects, so the flags set below
                // also change the cached items.
                ArrayList<ChildItem> copyList = new ArrayList<>(arrayList2);
                int size2 = list != null ? list.size() : 0;
                int matched = 0;
                for (ChildItem childItem2 : copyList) {
                    if (this.cancelled) {
                        return null;
                    }
                    // matched counts the checked ids already found, so the contains lookups stop
                    // once all of them are placed. For example, 2 checked ids among 50 items stop
                    // the lookups after the second match.
                    if (matched < size2) {
                        if (list.contains(Long.valueOf(childItem2.id))) {
                            childItem2.isChecked = true;
                            matched++;
                        } else {
                            childItem2.isChecked = false;
                        }
                    } else {
                        childItem2.isChecked = false;
                    }
                    // Clears selection left over from an earlier run. Only the path match on
                    // database rows can set it again.
                    childItem2.isSelected = false;
                    if (!this.isFilter) {
                        ListBookPop.setSortKey(childItem2);
                    }
                    this.childList.add(childItem2);
                }
            }
            if (this.cancelled) {
                return null;
            }
            // The database is read only on an unfiltered load that got nothing from the cache.
            if (!this.isFilter && this.childList.isEmpty()) {
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPop.getInstance(listBookPop.context).getWritableDatabase(), "DbBookPop_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_id");
                        int columnIndex2 = cursor.getColumnIndex("_path");
                        int columnIndex3 = cursor.getColumnIndex("_time");
                        // Rows with an empty path are skipped, and the loop stops after the
                        // current row once the task is cancelled.
                        do {
                            String string = cursor.getString(columnIndex2);
                            if (!TextUtils.isEmpty(string)) {
                                ChildItem childItem = new ChildItem();
                                childItem.id = cursor.getLong(columnIndex);
                                childItem.path = string;
                                childItem.title = string;
                                childItem.time = cursor.getLong(columnIndex3);
                                childItem.type = 0;
                                childItem.color = -855310;
                                childItem.iconRes = R.drawable.outline_public_black_24;
                                childItem.dateText = MainUtil.getDateText(childItem.time);
                                childItem.host = MainUtil.getHost(string, false);
                                // isFindPath is cleared on the first match, so at most one row is
                                // selected.
                                if (this.isFindPath && this.findPath.equalsIgnoreCase(childItem.path)) {
                                    this.isFindPath = false;
                                    childItem.isSelected = true;
                                }
                                ListBookPop.setSortKey(childItem);
                                this.childList.add(childItem);
                            }
                        } while (!this.cancelled && cursor.moveToNext());
                    }
                } catch (Exception e3) {
                    // A failing query or read keeps the rows gathered so far, and the run goes on
                    // to grouping.
                    e3.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (this.cancelled) {
                    return null;
                }
            }
            this.groupList = new ArrayList<>();
            this.idList = new ArrayList<>();
            // Grouping applies only to unfiltered loads with a popSortGroup other than 0. An empty
            // group is put first, so real groups start at index 1. A child's groupPos is the
            // groupList size at that moment, which is the index addGroup later gives its group.
            boolean isGroup = !this.isFilter && PrefList.popSortGroup != 0;
            if (isGroup) {
                GroupItem groupItem2 = new GroupItem();
                groupItem2.type = listBookPop.isAltType ? 1 : 0;
                this.groupList.add(groupItem2);
            }
            // Keeps titles whose lowercase form contains filterText; for example, the filter
            // "news" keeps "My News" because it becomes "my news".
            if (hasFilter && !this.childList.isEmpty()) {
                ArrayList<ChildItem> arrayList3 = new ArrayList<>();
                for (ChildItem childItem3 : this.childList) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(childItem3.title) && childItem3.title.toLowerCase(Locale.US).contains(this.filterText)) {
                        arrayList3.add(childItem3);
                    }
                }
                this.childList = arrayList3;
            }
            if (!this.childList.isEmpty()) {
                if (!this.isFilter) {
                    // Grouping closes a group whenever the key changes, so it relies on this
                    // comparator placing equal group keys next to each other.
                    MainUtil.sortList(this.childList, MainUtil.getComparator(PrefList.popSortGroup, PrefList.popSortField, PrefList.popSortOrder));
                }
                int checkSize = 0;
                if (this.isChecking) {
                    checkSize = this.childList.size();
                    this.childChecked = new boolean[checkSize];
                }
                String groupKey = null;
                int childIndex = 0;
                int groupSize = 0;
                int groupCheck = 0;
                int index = 0;
                for (ChildItem childItem4 : this.childList) {
                    if (this.cancelled) {
                        return null;
                    }
                    // A null item is skipped without advancing index, so positions stay
                    // contiguous.
                    if (childItem4 == null) {
                        continue;
                    }
                    this.idList.add(Long.valueOf(childItem4.id));
                    if (isGroup) {
                        // a new group key closes the previous group
                        if (!TextUtils.isEmpty(groupKey) && !groupKey.equals(childItem4.groupKey)) {
                            ListBookPop.addGroup(listBookPop, this.groupList, groupKey, groupSize, groupCheck, index);
                            childIndex = 0;
                            groupSize = 0;
                            groupCheck = 0;
                        }
                        groupKey = childItem4.groupKey;
                        groupSize++;
                        childItem4.groupPos = this.groupList == null ? 0 : this.groupList.size();
                    } else {
                        childItem4.groupPos = 0;
                    }
                    childItem4.childPos = childIndex;
                    childItem4.position = index;
                    if (childItem4.id == this.selectId) {
                        this.selectedItem = childItem4;
                    }
                    // checkedCount counts checks across the whole list, while groupCheck counts
                    // them only within the current group.
                    if (childItem4.isChecked && this.childChecked != null && index < checkSize) {
                        this.childChecked[index] = true;
                        this.checkedCount++;
                        groupCheck++;
                    }
                    // A selected child causes its group to be expanded and sets the first position
                    // to scroll to.
                    if (childItem4.isSelected) {
                        if (this.lastGroup != childItem4.groupPos) {
                            this.lastGroup = childItem4.groupPos;
                            if (this.expandGroups == null) {
                                this.expandGroups = new ArrayList<>();
                            }
                            if (!this.expandGroups.contains(Integer.valueOf(childItem4.groupPos))) {
                                this.expandGroups.add(Integer.valueOf(childItem4.groupPos));
                            }
                        }
                        if (this.firstPosition == -1) {
                            this.firstPosition = childItem4.position;
                        }
                    }
                    childIndex++;
                    index++;
                    // The sort and group keys are dropped after use; setSortKey fills them again
                    // on the next run.
                    childItem4.titleLower = null;
                    childItem4.sortText = null;
                    childItem4.groupKey = null;
                    childItem4.groupKeyLower = null;
                }
                // Closes the last group after the loop. For keys a, a, b, the loop closes a with
                // size 2 and startIndex 0, and this call adds b with size 1 and startIndex 3 - 1 =
                // 2.
                if (!TextUtils.isEmpty(groupKey)) {
                    ListBookPop.addGroup(listBookPop, this.groupList, groupKey, groupSize, groupCheck, index);
                }
            }
            // Without grouping, one group holds all children. With 0 children and 0 checked,
            // allChecked comes out true.
            if (!isGroup) {
                GroupItem groupItem3 = new GroupItem();
                groupItem3.type = listBookPop.isAltType ? 1 : 0;
                groupItem3.childCount = this.childList.size();
                groupItem3.checkedCount = this.checkedCount;
                groupItem3.allChecked = groupItem3.checkedCount == groupItem3.childCount;
                this.groupList.add(groupItem3);
            }
            // Each group's index chooses its array slot, and addGroup sets that index from the
            // list size.
            if (this.isChecking && !this.groupList.isEmpty()) {
                int size3 = this.groupList.size();
                this.groupChecked = new boolean[size3];
                this.groupCheckCounts = new int[size3];
                for (GroupItem groupItem4 : this.groupList) {
                    if (this.cancelled) {
                        return null;
                    }
                    this.groupChecked[groupItem4.index] = groupItem4.allChecked;
                    this.groupCheckCounts[groupItem4.index] = groupItem4.checkedCount;
                }
            }
            // The cache is replaced only by an unfiltered load, so the next unfiltered load reuses
            // these items.
            if (!this.isFilter) {
                DataBookList dataBookList = DataBookPop.getInstance();
                dataBookList.items = this.childList;
                dataBookList.itemIds = this.idList;
            }
            return null;
        }
        
        @Override
        public final void onCancelled(Object obj) {
            ListBookPop listBookPop;
            if (this.weakParent != null && (listBookPop = this.weakParent.get()) != null) {
                // Clearing the parent's task, when it is still this one, lets a new request start
                // without cancelling this finished one.
                if (listBookPop.task == this) {
                    listBookPop.task = null;
                }
                if (this.isStarted) {
                    if (listBookPop.listener != null) {
                        listBookPop.listener.onCancel();
                    }
                }
                this.findPath = null;
                this.selectedItem = null;
                this.groupList = null;
                this.childList = null;
                this.idList = null;
                this.groupChecked = null;
                this.groupCheckCounts = null;
                this.childChecked = null;
                this.expandGroups = null;
            }
        }
        
        @Override
        public final void onPostExecute(Object obj) {
            ListBookPop listBookPop;
            ListTaskConfig listTaskConfig;
            if (this.weakParent != null && (listBookPop = this.weakParent.get()) != null) {
                listBookPop.task = null;
                if (this.cancelled) {
                    return;
                }
                if (listBookPop.listener != null) {
                    listTaskConfig = new ListTaskConfig();
                    listTaskConfig.groupItems = this.groupList;
                    listTaskConfig.childItems = this.childList;
                    listTaskConfig.checked = this.groupChecked;
                    listTaskConfig.positions = this.groupCheckCounts;
                    listTaskConfig.selected = this.childChecked;
                    listTaskConfig.checkedCount = this.checkedCount;
                    listTaskConfig.count = -1;
                    listTaskConfig.indexes = this.expandGroups;
                    listTaskConfig.position = this.firstPosition;
                    listTaskConfig.childItem = this.selectedItem;
                    listTaskConfig.isAlbumList = this.isChecking;
                    listTaskConfig.title = this.filterText;
                    listBookPop.listener.onLoaded(listTaskConfig);
                }
                this.findPath = null;
                this.selectedItem = null;
                this.groupList = null;
                this.childList = null;
                this.idList = null;
                this.groupChecked = null;
                this.groupCheckCounts = null;
                this.childChecked = null;
                this.expandGroups = null;
            }
        }
    }
}
