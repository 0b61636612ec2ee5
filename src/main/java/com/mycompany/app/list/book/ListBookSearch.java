/*
 * Loads the saved search entries from DbBookSearch_table into one ungrouped list and hands it to a
 * listener through a background ListTask. Every public request cancels the running task and starts
 * a new one that reads every row. The task marks the selected row by id or path and the checked
 * rows from the adapter, then publishes the entries as WebSearch schItems. It also brings the
 * stored PrefZtwo search index, text and color into line with the rows, and saves them when they
 * differ.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainItem.GroupItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListBookSearch extends com.mycompany.app.list.ListTask {
    public Context context;
    /**
     * The one load in flight, or null. Every request cancels it before replacing it.
     */
    public ListTask task;
    public boolean isAltType;
    public ListTaskListener listener;
    
    public ListBookSearch(Context context, boolean isAltType, ListTaskListener listTaskListener) {
        this.context = context;
        this.isAltType = isAltType;
        this.listener = listTaskListener;
    }
    
    @Override
    public final void cancel() {
        // Cancels without interrupting, so the background loops stop at their next cancelled
        // check. The field is cleared in every case.
        if (this.task != null) {
            ListTask listTask = this.task;
            if (listTask.status != MyAsyncTask.Status.FINISHED) {
                listTask.cancel(false);
            }
        }
        this.task = null;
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
    
    /**
     * Runs one load. doInBackground reads the table and builds the list and check arrays, and
     * onPostExecute passes them to the listener and drops its references. It holds its parent
     * weakly, and a collected parent ends each step with no work.
     */
    public static class ListTask extends MyAsyncTask {
        public final WeakReference<ListBookSearch> weakParent;
        public long selectId;
        public String findPath;
        public boolean isStarted;
        public boolean isFindId;
        public boolean isFindPath;
        public ArrayList<GroupItem> groupList;
        public ArrayList<ChildItem> childList;
        public ArrayList<Long> idList;
        public boolean[] groupChecked;
        public int[] groupCheckCounts;
        public boolean[] childChecked;
        public int checkedCount;
        public int lastGroup = -1;
        public ArrayList<Integer> expandGroups;
        public int firstPosition = -1;
        public ChildItem selectedItem;
        public boolean isChecking;
        
        /**
         * onUpdate fires here, before execute is called.
         */
        public ListTask(ListBookSearch listBookSearch, long selectId, String findPath) {
            this.weakParent = new WeakReference<>(listBookSearch);
            ListBookSearch listBookSearch2 = this.weakParent.get();
            if (listBookSearch2 != null) {
                this.selectId = selectId;
                this.findPath = findPath;
                if (listBookSearch2.listener != null) {
                    listBookSearch2.listener.onUpdate();
                }
            }
        }
        
        @Override
        public final Object doInBackground(Object[] objArr) {
            this.isStarted = true;
            if (this.weakParent != null) {
                ListBookSearch listBookSearch = this.weakParent.get();
                // A collected parent or an early cancel returns with nothing built.
                if (listBookSearch != null && !this.cancelled) {
                    // -1 means no item to select, so the path is searched instead
                    if (this.selectId != -1L) {
                        this.isFindId = true;
                    } else if (!TextUtils.isEmpty(this.findPath)) {
                        this.isFindPath = true;
                    }
                    // ids of the items checked in the adapter
                    List<Long> arrayList2 = null;
                    // Checked ids are read on every load when the adapter is in select mode, since
                    // this list has no filter path.
                    if (listBookSearch.listener != null) {
                        MainListAdapter adapter = listBookSearch.listener.getAdapter();
                        if (adapter != null && adapter.isSelect) {
                            this.isChecking = true;
                            arrayList2 = adapter.getCheckedIds();
                        }
                    }
                    this.childList = new ArrayList<>();
                    if (this.cancelled) {
                        return null;
                    }
                    Cursor cursor = null;
                    try {
                        // No sorting follows, so positions follow the row order the query returns.
                        cursor = DbUtil.query(DbBookSearch.getInstance(listBookSearch.context).getWritableDatabase(), "DbBookSearch_table", null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_id");
                            int columnIndex2 = cursor.getColumnIndex("_title");
                            int columnIndex3 = cursor.getColumnIndex("_text");
                            int columnIndex4 = cursor.getColumnIndex("_color");
                            do {
                                // Rows with empty text are skipped, and the text becomes the path
                                // used for path matching.
                                String string = cursor.getString(columnIndex3);
                                if (!TextUtils.isEmpty(string)) {
                                    ChildItem childItem = new ChildItem();
                                    childItem.id = cursor.getLong(columnIndex);
                                    childItem.path = string;
                                    childItem.title = cursor.getString(columnIndex2);
                                    childItem.type = 0;
                                    childItem.color = cursor.getInt(columnIndex4);
                                    // A stored color of 0 is replaced by a fixed default color.
                                    if (childItem.color == 0) {
                                        childItem.color = -65536;
                                    }
                                    childItem.iconRes = R.drawable.outline_search_dark_24;
                                    // Only one of isFindId and isFindPath can be true, and it is
                                    // cleared on the first match, so at most one row is selected.
                                    if (this.isFindId && childItem.id == this.selectId) {
                                        this.isFindId = false;
                                        childItem.isSelected = true;
                                    } else if (this.isFindPath && this.findPath.equalsIgnoreCase(childItem.path)) {
                                        this.isFindPath = false;
                                        childItem.isSelected = true;
                                    }
                                    this.childList.add(childItem);
                                }
                                // The current row is kept and the loop stops; the cancelled check
                                // after closing the cursor then ends the run.
                                if (this.cancelled) {
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e3) {
                        // A failing query or read keeps the rows gathered so far.
                        e3.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (this.cancelled) {
                        return null;
                    }
                    this.groupList = new ArrayList<>();
                    this.idList = new ArrayList<>();
                    // These are the values written back to PrefZtwo when no row matches the stored
                    // search index.
                    int keepIndex = 4;
                    String keepText = null;
                    int keepColor = 0;
                    ArrayList<WebSearch.WebSchItem> arrayList3 = null;
                    if (!this.childList.isEmpty()) {
                        int checkSize = 0;
                        if (this.isChecking) {
                            checkSize = this.childList.size();
                            this.childChecked = new boolean[checkSize];
                        }
                        int size = arrayList2 != null ? arrayList2.size() : 0;
                        arrayList3 = new ArrayList<>();
                        int matched = 0;
                        int childIndex = 0;
                        int index = 0;
                        for (ChildItem childItem2 : this.childList) {
                            if (this.cancelled) {
                                return null;
                            }
                            if (childItem2 == null) {
                                continue;
                            }
                            // matched stops the contains lookups once every checked id is placed;
                            // for example, 1 checked id among 20 rows means only lookups up to its
                            // match.
                            if (matched < size) {
                                if (arrayList2.contains(Long.valueOf(childItem2.id))) {
                                    childItem2.isChecked = true;
                                    matched++;
                                } else {
                                    childItem2.isChecked = false;
                                }
                            } else {
                                childItem2.isChecked = false;
                            }
                            this.idList.add(Long.valueOf(childItem2.id));
                            // There is a single group, so every row is in group 0 and childPos
                            // equals position.
                            childItem2.groupPos = 0;
                            childItem2.childPos = childIndex;
                            childItem2.position = index;
                            // the stored search index is the item id plus 100
                            if (childItem2.id == PrefZtwo.searchIndex - 100) {
                                this.selectedItem = childItem2;
                            }
                            if (childItem2.isChecked && this.childChecked != null && index < checkSize) {
                                this.childChecked[index] = true;
                                this.checkedCount++;
                            }
                            if (childItem2.isSelected) {
                                if (this.lastGroup != childItem2.groupPos) {
                                    this.lastGroup = childItem2.groupPos;
                                    if (this.expandGroups == null) {
                                        this.expandGroups = new ArrayList<>();
                                    }
                                    if (!this.expandGroups.contains(Integer.valueOf(childItem2.groupPos))) {
                                        this.expandGroups.add(Integer.valueOf(childItem2.groupPos));
                                    }
                                }
                                if (this.firstPosition == -1) {
                                    this.firstPosition = childItem2.position;
                                }
                            }
                            childIndex++;
                            index++;
                            childItem2.titleLower = null;
                            childItem2.sortText = null;
                            childItem2.groupKey = null;
                            childItem2.groupKeyLower = null;
                            // Each row is copied into a WebSchItem with the same id, title, text
                            // and color, and this list replaces the WebSearch items at the end.
                            WebSearch.WebSchItem webSchItem = new WebSearch.WebSchItem();
                            webSchItem.id = childItem2.id;
                            webSchItem.title = childItem2.title;
                            webSchItem.text = childItem2.path;
                            webSchItem.color = childItem2.color;
                            arrayList3.add(webSchItem);
                            // A row whose id plus 100 equals the stored index supplies the text
                            // and color to keep; for example, index 105 matches the row with id 5.
                            int savedIndex = PrefZtwo.searchIndex;
                            if (savedIndex == webSchItem.id + 100L) {
                                keepText = webSchItem.text;
                                keepColor = webSchItem.color;
                                keepIndex = savedIndex;
                            }
                        }
                    }
                    // One group holds all rows. With no rows and 0 checked, allChecked comes out
                    // true.
                    GroupItem groupItem = new GroupItem();
                    groupItem.type = listBookSearch.isAltType ? 1 : 0;
                    groupItem.childCount = this.childList.size();
                    groupItem.checkedCount = this.checkedCount;
                    groupItem.allChecked = groupItem.checkedCount == groupItem.childCount;
                    this.groupList.add(groupItem);
                    // Built only in select mode. The single group's index chooses its slot.
                    if (this.isChecking && !this.groupList.isEmpty()) {
                        int size2 = this.groupList.size();
                        this.groupChecked = new boolean[size2];
                        this.groupCheckCounts = new int[size2];
                        for (GroupItem groupItem2 : this.groupList) {
                            if (this.cancelled) {
                                return null;
                            }
                            this.groupChecked[groupItem2.index] = groupItem2.allChecked;
                            this.groupCheckCounts[groupItem2.index] = groupItem2.checkedCount;
                        }
                    }
                    // Indexes below 9 are left alone. From 9 up, the stored index, text and color
                    // are replaced by the kept values whenever any of them differs, so an index
                    // with no matching row falls back to 4, null text and color 0.
                    int searchIndex = PrefZtwo.searchIndex;
                    if (searchIndex >= 9 && (searchIndex != keepIndex || PrefZtwo.searchColor != keepColor || !MainUtil.isSameText(PrefZtwo.searchText, keepText))) {
                        PrefZtwo.searchIndex = keepIndex;
                        PrefZtwo.searchText = keepText;
                        PrefZtwo.searchColor = keepColor;
                        PrefZtwo.save(listBookSearch.context);
                    }
                    // When no rows were read, arrayList3 was never created, so schItems becomes
                    // null.
                    WebSearch.getInstance().schItems = arrayList3;
                }
            }
            return null;
        }
        
        @Override
        public final void onCancelled(Object obj) {
            ListBookSearch listBookSearch;
            if (this.weakParent != null && (listBookSearch = this.weakParent.get()) != null) {
                if (listBookSearch.task == this) {
                    listBookSearch.task = null;
                }
                if (this.isStarted) {
                    if (listBookSearch.listener != null) {
                        listBookSearch.listener.onCancel();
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
            ListBookSearch listBookSearch;
            ListTaskConfig listTaskConfig;
            if (this.weakParent != null && (listBookSearch = this.weakParent.get()) != null) {
                listBookSearch.task = null;
                if (this.cancelled) {
                    return;
                }
                if (listBookSearch.listener != null) {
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
                    listBookSearch.listener.onLoaded(listTaskConfig);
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
