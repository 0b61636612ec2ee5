/*
 * Builds the list of PDF documents for the list screen on a background task, merging the cached
 * items, newly scanned or passed-in file entries and the rows of the PDF database table, then
 * sorting, grouping and marking them. ListTaskPdf is the controller: runTask, loadList,
 * updateList, loadPath and setFilter each cancel the running load and scan before starting a new
 * ListTask. startScan runs a ListScan whose results feed another ListTask and a SaveTask that
 * stores them. The static skipLoad flag, the scanPending flag and the listTask and listScan fields
 * order these steps, so a scan requested during a load waits until that load posts its result.
 * ListTask hands its lists to the listener through a ListTaskConfig and stores the final child and
 * path lists back in DataPdf.
 */
package com.mycompany.app.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.DataList;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataSearch;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.db.DbPdf;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListTaskPdf extends com.mycompany.app.list.ListTask {
    // When set, a finished scan does not reload the list
    public static boolean skipLoad;
    /**
     * Load currently in flight, or null when idle. cancel and onPostExecute clear it, onCancelled
     * clears it only while it still points to that task, and startScan queues its scan while it is
     * set.
     */
    public ListTask listTask;
    /**
     * Scan currently running. Both scan callbacks and cancel clear it, and isScanning reports true
     * while it is set.
     */
    public ListScan listScan;
    /**
     * Set when a scan should run after the current load; ListTask.onPostExecute checks it and
     * calls startScan with scanAll.
     */
    public boolean scanPending;
    public boolean scanAll;
    /**
     * Copied into the next ListTask and reset by its constructor, so it suppresses selecting the
     * saved path for one load only.
     */
    public boolean noSelect;
    /**
     * Save of the latest scan results; startScan replaces it and its own callbacks set it back to
     * null.
     */
    public SaveTask saveTask;
    /**
     * Search mode and query, copied by each new ListTask; setFilter turns them on and reload turns
     * them off.
     */
    public boolean isSearch;
    public String searchText;
    public Context context;
    /**
     * Chooses type 1 instead of 0 for the header group item that ListTask creates.
     */
    public boolean isAltGroup;
    public ListTaskListener listener;

    public ListTaskPdf(Context context, boolean isAltGroup, ListTaskListener listTaskListener) {
        this.context = context;
        this.isAltGroup = isAltGroup;
        this.listener = listTaskListener;
    }

    /**
     * Appends a header for a group whose children end just before list index end, so its first
     * child is at end - count. Example: with end 7 and count 3 the group starts at index 4, and
     * allChecked is true only when checkCount is 3. position is the header's index in list, which
     * ListTask uses to index its per-group arrays. A null list adds nothing.
     */
    public static void addGroup(ListTaskPdf listTaskPdf, List<MainItem.GroupItem> list, String title, int count, int checkCount, int end) {
        if (list != null) {
            MainItem.GroupItem groupItem = new MainItem.GroupItem();
            groupItem.position = list.size();
            groupItem.type = 0;
            groupItem.title = title;
            groupItem.count = count;
            groupItem.startIndex = end - count;
            groupItem.checkedCount = checkCount;
            groupItem.allChecked = checkCount == count;
            list.add(groupItem);
        }
    }

    /**
     * Converts a scanned or URI file entry into a list child with the PDF icon and fresh sort
     * keys; the database id, page, count and index fields are left unset.
     */
    public static MainItem.ChildItem getChildItem(MainUri.UriItem uriItem) {
        MainItem.ChildItem childItem = new MainItem.ChildItem();
        childItem.dir = uriItem.dir;
        childItem.dirName = uriItem.dirName;
        childItem.path = uriItem.path;
        childItem.name = uriItem.name;
        childItem.time = uriItem.time;
        childItem.size = uriItem.size;
        childItem.type = 5;
        childItem.iconColor = -855310;
        childItem.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_pdf_file_black_24;
        setSortKey(childItem);
        return childItem;
    }

    /**
     * Fills the lower-cased keys that sorting and grouping use. The directory keys are only set
     * when PrefList.groupType is not 0, since ListTask only splits the list by sortDir then. An
     * empty name leaves sortName as it was. Lowercasing with Locale.US keeps the keys the same
     * whatever the device language.
     */
    public static void setSortKey(MainItem.ChildItem childItem) {
        if (childItem == null) {
            return;
        }
        if (PrefList.groupType != 0) {
            childItem.sortDir = childItem.dir;
            String str = childItem.dirName;
            childItem.sortDirName = str;
            if (!TextUtils.isEmpty(str)) {
                childItem.sortDirName = childItem.sortDirName.toLowerCase(Locale.US);
            }
        }
        if (!TextUtils.isEmpty(childItem.name)) {
            childItem.sortName = childItem.name.toLowerCase(Locale.US);
            childItem.sortExtra = null;
        }
    }

    /**
     * Resets skipLoad, cancels any running load and scan, then starts a ListTask. reload also
     * reads the database, checkExist drops entries whose files are gone, path selects one document
     * and with add inserts it if missing, list supplies scanned entries to merge, and markList
     * names paths to mark.
     */
    public final void runTask(boolean reload, boolean checkExist, String path, boolean add, List<MainUri.UriItem> list, ArrayList<String> markList) {
        skipLoad = false;
        cancel();
        ListTaskPdf.ListTask listTaskV = new ListTaskPdf.ListTask(this, reload, checkExist, path, add, (ArrayList<MainUri.UriItem>) list, markList);
        this.listTask = listTaskV;
        listTaskV.execute(new Void[0]);
    }

    @Override
    public final void loadList(boolean scan, boolean scanAll, boolean noSelect) {
        // A scan is only queued when a scan path is configured; it starts when this load posts its
        // result.
        this.scanPending = scan && !TextUtils.isEmpty(PrefPath.scanPath);
        this.scanAll = scanAll;
        this.noSelect = noSelect;
        runTask(true, false, null, false, null, null);
    }

    @Override
    public final void reload() {
        // Only leaves search mode; the next load started after this reads the full PDF list again.
        this.isSearch = false;
        this.searchText = null;
    }

    @Override
    public final void updateList(boolean checkExist, ArrayList<String> markList) {
        // Reuses the cached items; the database is read only if nothing else yields items.
        runTask(false, checkExist, null, false, null, markList);
    }

    @Override
    public final boolean isAlbumMode() {
        return true;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final boolean isScanning() {
        // True while a scan runs and also while one is queued behind a load.
        return this.scanPending || this.listScan != null;
    }

    @Override
    public final void startScan(boolean all) {
        // The queue is cleared first. When called from ListTask.onPostExecute the load field is
        // already null, so the scan starts here instead of queuing itself again.
        this.scanPending = false;
        this.scanAll = false;
        skipLoad = false;
        ListTaskPdf.ListTask listTask = this.listTask;
        if (listTask != null) {
            // Scan again once the running load has finished
            this.scanAll = all;
            this.scanPending = true;
            return;
        }
        ListScan listScan = this.listScan;
        if (listScan != null) {
            // Only one scan runs at a time, so an older one is cancelled before it is replaced.
            listScan.cancel();
        }
        // The scan leaves its results in DataPdf.scanList; both callbacks take or drop that list
        // and set it to null, so the next scan starts from null.
        ListScan listScan2 = new ListScan(this.context, 2, all, new ListScan.ListScanListener() {
            @Override
            public void onScanFinished() {
                ListTaskPdf.this.listScan = null;
                ArrayList arrayList = DataPdf.getInstance().scanList;
                DataPdf.getInstance().scanList = null;
                if (!ListTaskPdf.skipLoad) {
                    // checkExist is true here, so vanished files are pruned while the scanned
                    // entries are merged.
                    ListTaskPdf.this.runTask(false, true, null, false, arrayList, null);
                }
                // Reset after use so one skipLoad request suppresses only one reload.
                ListTaskPdf.skipLoad = false;
                if (arrayList != null && !arrayList.isEmpty()) {
                    // An unfinished save of older results is cancelled and replaced by a save of
                    // this scan's entries.
                    if (ListTaskPdf.this.saveTask != null && ListTaskPdf.this.saveTask.status != MyAsyncTask.Status.FINISHED) {
                        ListTaskPdf.this.saveTask.cancel(false);
                    }
                    ListTaskPdf.this.saveTask = null;
                    ListTaskPdf.this.saveTask = new ListTaskPdf.SaveTask(ListTaskPdf.this, arrayList);
                    ListTaskPdf.this.saveTask.execute(new Void[0]);
                }
                if (ListTaskPdf.this.listener != null) {
                    ListTaskPdf.this.listener.onStart();
                }
            }

            @Override
            public void onScanCancelled() {
                // Partial results are dropped so they are never merged later.
                ListTaskPdf.this.listScan = null;
                DataPdf.getInstance().scanList = null;
                if (ListTaskPdf.this.listener != null) {
                    ListTaskPdf.this.listener.onFinish();
                }
            }
        });
        this.listScan = listScan2;
        listScan2.start();
    }

    @Override
    public final void setFilter(String str) {
        cancel();
        this.scanPending = false;
        this.scanAll = false;
        this.noSelect = true;
        this.isSearch = true;
        this.searchText = str;
        this.listTask = new ListTaskPdf.ListTask(this, false, false, null, false, null, null);
        this.listTask.execute(new Void[0]);
    }

    @Override
    public final void loadPath(String path, boolean reload, boolean add) {
        runTask(reload, false, path, add, null, null);
    }

    @Override
    public final void cancel() {
        ListTaskPdf.ListTask listTask = this.listTask;
        if (listTask != null && listTask.status != MyAsyncTask.Status.FINISHED) {
            this.listTask.cancel(false);
        }
        this.listTask = null;
        ListScan listScan = this.listScan;
        if (listScan != null) {
            listScan.cancel();
        }
        this.listScan = null;
    }

    /**
     * Background load that builds the child, path and group lists. The constructor copies search
     * and selection state from the owner on the calling thread, doInBackground merges, sorts and
     * groups the items, and onPostExecute delivers them through a ListTaskConfig. Each
     * cancellation check returns early, and onCancelled then releases the lists.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Weak, so a pending task does not keep the owner reachable; each callback returns early
         * once the owner is gone.
         */
        public final WeakReference<ListTaskPdf> weakRef;

        /**
         * Set when doInBackground begins; onCancelled only reports onCancel for a task that had
         * started.
         */
        public boolean started;

        public boolean isReload;

        public boolean checkExist;

        public String selectPath;
        public boolean addIfMissing;
        public List<MainUri.UriItem> uriList;
        public List<String> markList;
        public boolean isSearch;
        public String searchText;
        public boolean noSelect;
        public ArrayList<MainItem.GroupItem> groupList;
        public ArrayList<MainItem.ChildItem> childList;
        public ArrayList<String> pathList;
        /**
         * Indexed by group position; built only in edit mode.
         */
        public boolean[] groupChecked;
        public int[] groupCheckCount;
        /**
         * Indexed by list position; allocated only in edit mode.
         */
        public boolean[] childChecked;
        /**
         * Group positions that contain at least one marked item, each listed once.
         */
        public ArrayList<Integer> markGroups;
        /**
         * True when the adapter was in selection mode at load time; only then are checked states
         * kept and the check arrays built.
         */
        public boolean isEditMode;

        public int checkCount;

        /**
         * Number of uriList entries that were new rather than already listed.
         */
        public int addCount;

        /**
         * Last group added to markGroups, so consecutive marked items of one group skip the
         * lookup; -1 means none yet.
         */
        public int lastMarkGroup = -1;

        /**
         * List position of the first marked item, or -1 when nothing is marked.
         */
        public int firstMark = -1;

        public MainItem.ChildItem selectItem;

        /**
         * Runs on the calling thread: copies the owner's search state and noSelect, then resets
         * the owner's noSelect so it applies to this load only, and tells the listener an update
         * is starting.
         */
        public ListTask(ListTaskPdf listTaskPdf, boolean isReload, boolean checkExist, String selectPath, boolean addIfMissing, ArrayList<MainUri.UriItem> uriList, ArrayList<String> markList) {
            this.weakRef = new WeakReference<>(listTaskPdf);
            ListTaskPdf listTaskPdf1 = this.weakRef.get();
            if (listTaskPdf1 == null) {
                return;
            }
            this.isReload = isReload;
            this.checkExist = checkExist;
            this.selectPath = selectPath;
            this.addIfMissing = addIfMissing;
            this.uriList = uriList;
            this.markList = markList;
            this.isSearch = listTaskPdf1.isSearch;
            this.searchText = listTaskPdf1.searchText;
            this.noSelect = listTaskPdf1.noSelect;
            listTaskPdf1.noSelect = false;
            ListTaskListener listTaskListener = listTaskPdf1.listener;
            if (listTaskListener != null) {
                listTaskListener.onUpdate();
            }
        }

        @Override
        public final void onCancelled(Void result) {
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null) {
                return;
            }
            if (listTaskPdf.listTask == this) {
                listTaskPdf.listTask = null;
            }
            if (this.started) {
                ListTaskListener listTaskListener = listTaskPdf.listener;
                if (listTaskListener != null) {
                    listTaskListener.onCancel();
                }
            }
            this.selectPath = null;
            this.selectItem = null;
            this.groupList = null;
            this.childList = null;
            this.pathList = null;
            this.uriList = null;
            this.groupChecked = null;
            this.groupCheckCount = null;
            this.childChecked = null;
            this.markList = null;
            this.markGroups = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null) {
                return;
            }
            // Cleared before startScan so the queued scan starts instead of being queued behind
            // this finished load.
            listTaskPdf.listTask = null;
            // A task cancelled after its work finished delivers nothing.
            if (this.cancelled) {
                return;
            }
            if (listTaskPdf.scanPending) {
                listTaskPdf.startScan(listTaskPdf.scanAll);
            }
            if (listTaskPdf.listener != null) {
                // The shared config fields carry this list's data: names holds the paths, checked
                // and positions the per-group check arrays, selected the per-child checks, indexes
                // the marked groups, position the first mark and isAlbumList the edit mode.
                ListTaskConfig listTaskConfig = new ListTaskConfig();
                listTaskConfig.groupItems = this.groupList;
                listTaskConfig.childItems = this.childList;
                listTaskConfig.names = this.pathList;
                listTaskConfig.checked = this.groupChecked;
                listTaskConfig.positions = this.groupCheckCount;
                listTaskConfig.selected = this.childChecked;
                listTaskConfig.checkedCount = this.checkCount;
                listTaskConfig.page = -1;
                listTaskConfig.indexes = this.markGroups;
                listTaskConfig.position = this.firstMark;
                listTaskConfig.childItem = this.selectItem;
                listTaskConfig.isAlbumList = this.isEditMode;
                listTaskConfig.count = this.addCount;
                listTaskConfig.title = this.searchText;
                listTaskPdf.listener.onLoaded(listTaskConfig);
            }
            this.selectPath = null;
            this.selectItem = null;
            this.groupList = null;
            this.childList = null;
            this.pathList = null;
            this.uriList = null;
            this.groupChecked = null;
            this.groupCheckCount = null;
            this.childChecked = null;
            this.markList = null;
            this.markGroups = null;
        }

        @Override
        public final Void doInBackground(Void... voids) {
            this.started = true;
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null || this.cancelled) {
                return null;
            }
            // Adding a missing item only makes sense with a path to add.
            if (this.addIfMissing) {
                this.addIfMissing = !TextUtils.isEmpty(this.selectPath);
            }
            List<String> checkedList = null;
            boolean filter;
            // A search with empty text reads no source, so it yields an empty list.
            if (this.isSearch) {
                filter = !TextUtils.isEmpty(this.searchText);
            } else {
                // Keep the checked state of the items while in edit mode
                ListTaskListener listTaskListener = listTaskPdf.listener;
                MainListAdapter adapter;
                if (listTaskListener != null && (adapter = listTaskListener.getAdapter()) != null && adapter.isSelect) {
                    this.isEditMode = true;
                    checkedList = adapter.getCheckedList();
                }
                filter = false;
            }
            this.childList = new ArrayList<>();
            this.pathList = new ArrayList<>();
            List<MainItem.ChildItem> source;
            if (this.isSearch) {
                source = filter ? DataSearch.getInstance().items : null;
            } else {
                source = DataPdf.getInstance().items;
            }
            boolean found = false;
            if (source != null && !source.isEmpty()) {
                // Iterates a snapshot of the shared list rather than the list itself.
                ArrayList<MainItem.ChildItem> copyList = new ArrayList<>(source);
                int checkedSize = checkedList != null ? checkedList.size() : 0;
                List<String> markList = this.markList;
                int markSize = markList != null ? markList.size() : 0;
                // Counting hits lets the contains lookups stop once every checked or marked path
                // has been seen. Example: with 2 checked paths, after both are found each later
                // item gets isChecked false without a lookup.
                int checkedFound = 0;
                int markFound = 0;
                for (MainItem.ChildItem item : copyList) {
                    if (this.cancelled) {
                        return null;
                    }
                    // With checkExist, an entry whose file no longer exists is left out and
                    // deleted from the database.
                    if (this.checkExist && !MainUri.exists(listTaskPdf.context, item.path)) {
                        DbPdf.deleteItem(listTaskPdf.context, item.path);
                        continue;
                    }
                    if (this.addIfMissing && !found && this.selectPath.equals(item.path)) {
                        found = true;
                    }
                    if (checkedFound < checkedSize) {
                        item.isChecked = checkedList.contains(item.path);
                        if (item.isChecked) {
                            checkedFound++;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    if (markFound < markSize) {
                        item.isMarked = this.markList.contains(item.path);
                        if (item.isMarked) {
                            markFound++;
                        }
                    } else {
                        item.isMarked = false;
                    }
                    // Search items are not re-sorted, so their sort keys are left as they are.
                    if (!this.isSearch) {
                        ListTaskPdf.setSortKey(item);
                    }
                    this.childList.add(item);
                    this.pathList.add(item.path);
                }
            }
            // Scanned entries are merged only outside search; null entries, non-PDF names and
            // paths already listed are skipped.
            if (!this.isSearch) {
                List<MainUri.UriItem> uriList = this.uriList;
                if (uriList != null && !uriList.isEmpty()) {
                    // size counts the cached paths, and existFound stops the lookup once all of
                    // them were matched. New paths go to a separate list and are appended after
                    // the loop, so they never enter that count.
                    int size = this.pathList.size();
                    List<String> addedList = null;
                    int existFound = 0;
                    for (MainUri.UriItem item : this.uriList) {
                        if (this.cancelled) {
                            return null;
                        }
                        if (item == null || !Compress.isPdf(item.name)) {
                            continue;
                        }
                        if (existFound < size && this.pathList.contains(item.path)) {
                            existFound++;
                            continue;
                        }
                        MainItem.ChildItem childItem = ListTaskPdf.getChildItem(item);
                        this.childList.add(childItem);
                        if (addedList == null) {
                            addedList = new ArrayList<>();
                        }
                        addedList.add(childItem.path);
                        this.addCount++;
                    }
                    if (addedList != null) {
                        this.pathList.addAll(addedList);
                    }
                }
            }
            if (this.cancelled) {
                return null;
            }
            // The database is read on a full reload, or when no other source produced an item.
            if (!this.isSearch && (this.isReload || this.childList.isEmpty())) {
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbPdf.getInstance(listTaskPdf.context).getWritableDatabase(), "DbPdf_table", null,
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        int dirIndex = cursor.getColumnIndex("_dir");
                        int dirNameIndex = cursor.getColumnIndex("_dname");
                        int pathIndex = cursor.getColumnIndex("_path");
                        int nameIndex = cursor.getColumnIndex("_name");
                        int timeIndex = cursor.getColumnIndex("_time");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        int iconIndex = cursor.getColumnIndex("_icon");
                        int countIndex = cursor.getColumnIndex("_count");
                        int indexIndex = cursor.getColumnIndex("_index");
                        int pageIndex = cursor.getColumnIndex("_page");
                        // On reload, rows already listed are skipped; when the list was empty size
                        // is 0 and every PDF row with a path is added.
                        int size = this.isReload ? this.pathList.size() : 0;
                        int existFound = 0;
                        do {
                            String name = cursor.getString(nameIndex);
                            if (Compress.isPdf(name)) {
                                String path = cursor.getString(pathIndex);
                                if (!TextUtils.isEmpty(path)) {
                                    if (existFound < size && this.pathList.contains(path)) {
                                        existFound++;
                                        // continue jumps to the loop condition, so the cursor
                                        // still advances.
                                        continue;
                                    }
                                    if (this.addIfMissing && !found && this.selectPath.equals(path)) {
                                        found = true;
                                    }
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.dir = cursor.getString(dirIndex);
                                    item.dirName = cursor.getString(dirNameIndex);
                                    item.path = path;
                                    item.name = name;
                                    item.id = cursor.getLong(idIndex);
                                    item.iconPath = cursor.getString(iconIndex);
                                    item.count = (int) cursor.getLong(countIndex);
                                    item.index = (int) cursor.getLong(indexIndex);
                                    item.page = cursor.getInt(pageIndex);
                                    item.time = cursor.getLong(timeIndex);
                                    item.size = cursor.getLong(sizeIndex);
                                    item.type = 5;
                                    item.iconColor = -855310;
                                    item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_pdf_file_black_24;
                                    ListTaskPdf.setSortKey(item);
                                    this.childList.add(item);
                                }
                            }
                        } while (!this.cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (this.cancelled) {
                    return null;
                }
            }
            // A requested path found in no source is looked up, stored in the database and
            // appended, if the lookup returns an item.
            if (this.addIfMissing && !found) {
                MainUri.UriItem item = MainUri.getUriItem(listTaskPdf.context, this.selectPath, null);
                if (item != null) {
                    DbPdf.insertItem(listTaskPdf.context, item);
                    this.childList.add(ListTaskPdf.getChildItem(item));
                }
            }
            this.groupList = new ArrayList<>();
            // pathList is rebuilt below in the final order, since filtering, sorting and database
            // rows change it.
            this.pathList = new ArrayList<>();
            // Grouping by directory only applies outside search; a header item of type 0 or 1 is
            // added first, before the directory groups.
            boolean useGroup = !this.isSearch && PrefList.groupType != 0;
            if (useGroup) {
                MainItem.GroupItem item = new MainItem.GroupItem();
                item.type = listTaskPdf.isAltGroup ? 1 : 0;
                this.groupList.add(item);
            }
            if (filter && !this.childList.isEmpty()) {
                ArrayList<MainItem.ChildItem> filterList = new ArrayList<>();
                for (MainItem.ChildItem item : this.childList) {
                    if (this.cancelled) {
                        return null;
                    }
                    // The stored searchText is matched as given against the name lower-cased with
                    // Locale.US.
                    if (TextUtils.isEmpty(item.name) || !item.name.toLowerCase(Locale.US).contains(this.searchText)) {
                        continue;
                    }
                    filterList.add(item);
                }
                this.childList = filterList;
            }
            if (!this.childList.isEmpty()) {
                if (!this.isSearch) {
                    // Sorted with the comparator for the saved group type, sort type and order.
                    MainUtil.sortList(this.childList, MainUtil.getComparator(PrefList.groupType, PrefList.sortType, PrefList.sortOrder));
                }
                int size;
                // Checks are only tracked in edit mode; with size 0 the check branch below never
                // writes.
                if (this.isEditMode) {
                    size = this.childList.size();
                    this.childChecked = new boolean[size];
                } else {
                    size = 0;
                }
                boolean findSelect;
                // Without an explicit path the saved PDF path from PrefPath is selected; noSelect
                // skips selection.
                if (!this.noSelect) {
                    if (this.selectPath == null) {
                        this.selectPath = PrefPath.pdfPath;
                    }
                    findSelect = !TextUtils.isEmpty(this.selectPath);
                } else {
                    findSelect = false;
                }
                String groupKey = null;
                int childPos = 0;
                String groupTitle = null;
                int groupCount = 0;
                int groupCheck = 0;
                int listPos = 0;
                // Walks the sorted list once. Example with grouping and dirs A, A, B: A's group is
                // added when B's item arrives, with count 2 and end 2 so it starts at 0; B's group
                // is added after the loop with count 1 and end 3. A's items get groupPos 1, after
                // the header, and B's get 2.
                for (MainItem.ChildItem item : this.childList) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    this.pathList.add(item.path);
                    if (useGroup) {
                        // A new group starts when the sort directory changes
                        if (!TextUtils.isEmpty(groupKey) && !groupKey.equals(item.sortDir)) {
                            ListTaskPdf.addGroup(listTaskPdf, this.groupList, groupTitle, groupCount, groupCheck, listPos);
                            // childPos restarts in each group while listPos keeps counting across
                            // groups.
                            childPos = 0;
                            groupCount = 0;
                            groupCheck = 0;
                        }
                        groupKey = item.sortDir;
                        groupTitle = item.dirName;
                        groupCount++;
                        ArrayList<MainItem.GroupItem> groupList = this.groupList;
                        // The group's position is the index addGroup will give it when the group
                        // is closed.
                        item.groupPos = groupList != null ? groupList.size() : 0;
                    } else {
                        item.groupPos = 0;
                    }
                    item.childPos = childPos;
                    item.listPos = listPos;
                    // Only the first item with the selected path is chosen.
                    if (findSelect && item.path.equals(this.selectPath)) {
                        this.selectItem = item;
                        findSelect = false;
                    }
                    if (item.isChecked) {
                        boolean[] childChecked = this.childChecked;
                        if (childChecked != null) {
                            int pos = item.listPos;
                            if (pos < size) {
                                childChecked[pos] = true;
                                this.checkCount++;
                                groupCheck++;
                            }
                        }
                    }
                    if (item.isMarked) {
                        int groupPos = item.groupPos;
                        // lastMarkGroup skips the lookup for consecutive marks in one group, while
                        // the contains check still catches a group that is seen again.
                        if (this.lastMarkGroup != groupPos) {
                            this.lastMarkGroup = groupPos;
                            if (this.markGroups == null) {
                                this.markGroups = new ArrayList<>();
                            }
                            if (!this.markGroups.contains(item.groupPos)) {
                                this.markGroups.add(Integer.valueOf(item.groupPos));
                            }
                        }
                        if (this.firstMark == -1) {
                            this.firstMark = item.listPos;
                        }
                    }
                    childPos++;
                    listPos++;
                    // Sort keys are only needed for sorting and grouping, so they are cleared
                    // after use.
                    item.sortName = null;
                    item.sortExtra = null;
                    item.sortDir = null;
                    item.sortDirName = null;
                }
                // The last directory has no following item to close its group, so it is added here
                // unless its title is empty.
                if (!TextUtils.isEmpty(groupTitle)) {
                    ListTaskPdf.addGroup(listTaskPdf, this.groupList, groupTitle, groupCount, groupCheck, listPos);
                }
            }
            // Without grouping, one header holds all children with the total check count.
            if (!useGroup) {
                MainItem.GroupItem item = new MainItem.GroupItem();
                item.type = listTaskPdf.isAltGroup ? 1 : 0;
                int count = item.count = this.childList.size();
                item.allChecked = (item.checkedCount = this.checkCount) == count;
                this.groupList.add(item);
            }
            // The per-group arrays are filled at each group's position field, which holds its
            // index in groupList.
            if (this.isEditMode && !this.groupList.isEmpty()) {
                int size = this.groupList.size();
                this.groupChecked = new boolean[size];
                this.groupCheckCount = new int[size];
                for (MainItem.GroupItem item : this.groupList) {
                    if (this.cancelled) {
                        return null;
                    }
                    int position = item.position;
                    this.groupChecked[position] = item.allChecked;
                    this.groupCheckCount[position] = item.checkedCount;
                }
            }
            // The result becomes the cached list that later loads start from; it is stored in
            // search mode too.
            DataList dataList = DataPdf.getInstance();
            dataList.items = this.childList;
            dataList.pathList = this.pathList;
            return null;
        }
    }

    /**
     * Saves each scanned entry through DataUtil.saveItem in the background, skipping null entries
     * and stopping at cancellation. Both callbacks set the owner's saveTask to null and drop the
     * entry list.
     */
    public static class SaveTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<ListTaskPdf> weakRef;

        public List<MainUri.UriItem> uriList;

        public SaveTask(ListTaskPdf listTaskPdf, ArrayList<MainUri.UriItem> arrayList) {
            this.weakRef = new WeakReference<>(listTaskPdf);
            ListTaskPdf listTaskPdf2 = this.weakRef.get();
            if (listTaskPdf2 == null) {
                return;
            }
            this.uriList = arrayList;
        }

        @Override
        public final void onCancelled(Void result) {
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null) {
                return;
            }
            listTaskPdf.saveTask = null;
            this.uriList = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null) {
                return;
            }
            listTaskPdf.saveTask = null;
            this.uriList = null;
        }

        @Override
        public final Void doInBackground(Void... voidArr) {
            ListTaskPdf listTaskPdf;
            WeakReference<ListTaskPdf> weakReference = this.weakRef;
            if (weakReference == null || (listTaskPdf = weakReference.get()) == null || this.cancelled) {
                return null;
            }
            if (this.uriList != null && !this.uriList.isEmpty()) {
                for (MainUri.UriItem uriItem : this.uriList) {
                    if (this.cancelled) {
                        return null;
                    }
                    if (uriItem != null) {
                        DataUtil.saveItem(listTaskPdf.context, uriItem);
                    }
                }
            }
            return null;
        }
    }
}
