/*
 * Loads web bookmark rows from the DbBookWeb table into a folder-style list, with the work done on
 * a background task. ListBookWeb holds the requested path (kept in title), the last listed path,
 * the cached folder contents and the filter state. loadList, selectItem, loadPath and setSelection
 * cancel any running task and start a new ListTask; setFilter does the same after turning on
 * filtering. In search mode the task filters a shared flat list of every non-folder bookmark.
 * Otherwise it resolves the folder, adds a ".." entry, fetches rows through getList when needed,
 * sorts them and works out indexes, check flags and a scroll position. onPostExecute then hands
 * these to the listener in a ListTaskConfig.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainListAdapter2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookWeb extends com.mycompany.app.list.ListTask {

    public Context context;
    public ListTaskListener listener;

    /**
     * Holds the last search string given to setSelection; loadList, selectItem, loadPath and
     * setFilter pass it on as the path to list.
     */
    public String title;
    /**
     * Normalized path that was listed last; a task compares its own path against it to decide
     * whether the folder changed.
     */
    public String currentPath;

    /**
     * Cached contents of the current folder, without the ".." entry, reused by later tasks unless
     * a reload is forced or the folder changed.
     */
    public List<ChildItem> items;
    /**
     * Copied into each new ListTask by its constructor, so changes only affect tasks created
     * afterwards.
     */
    public boolean filtering;
    public String filter;

    /**
     * The task currently running, or null; cancel() and onPostExecute clear it.
     */
    public ListTask task;

    public ListBookWeb(Context context, ListTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static class ListTask extends MyAsyncTask {

        /**
         * Weak so that a pending task does not keep the list object reachable; every callback
         * returns early once it is gone.
         */
        public final WeakReference<ListBookWeb> webRef;

        /**
         * Set when background work begins; onCancelled uses it so that a task cancelled before it
         * ran does not report onCancel.
         */
        public boolean started;
        public boolean isAlbum;
        public String path;
        public boolean force;
        public List<Long> checkedIds;
        public List<Long> selectedIds;
        public boolean refresh;
        /**
         * 1 when a ".." entry sits at position 0 of childItems, else 0; it is passed back as
         * config.sortOrder.
         */
        public int upCount;

        public boolean filtering;
        public String filter;

        public List<ChildItem> childItems;
        /**
         * One flag per childItems position, ".." entry included; it is allocated only in album
         * mode and stays null otherwise.
         */
        public boolean[] checked;
        public int checkedCount;
        /**
         * -1 means no checked item, no selected item or no matching previous folder was found.
         */
        public int firstChecked = -1;
        public int firstSelected = -1;
        public int pagePosition = -1;

        /**
         * Snapshots the list's filter state at construction time and notifies the listener through
         * onUpdate before execution. When a null list is passed, the task keeps its default fields
         * and doInBackground returns at once.
         */
        public ListTask(ListBookWeb web, boolean force, String path, List<Long> checkedIds,
                        ArrayList<Long> selectedIds) {
            webRef = new WeakReference<>(web);
            ListBookWeb listWeb = webRef.get();
            if (listWeb == null) {
                return;
            }
            this.force = force;
            this.path = path;
            this.checkedIds = checkedIds;
            this.selectedIds = selectedIds;

            filtering = listWeb.filtering;
            filter = listWeb.filter;

            ListTaskListener listener = listWeb.listener;
            if (listener != null) {
                listener.onUpdate();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            started = true;
            if (webRef == null) {
                return null;
            }
            ListBookWeb listWeb = webRef.get();
            if (listWeb == null || cancelled) {
                return null;
            }

            // Searching.
            if (filtering) {
                // An empty filter leaves childItems null, so the listener receives no items.
                if (TextUtils.isEmpty(filter)) {
                    return null;
                }

                // The flat list in the DataBookSearch singleton is shared between searches; the
                // database is read only when that cache is null or empty.
                childItems = DataBookSearch.getInstance().items;
                if (childItems == null || childItems.isEmpty()) {
                    Context context = listWeb.context;
                    ArrayList<ChildItem> list;
                    if (context != null) {
                        list = new ArrayList<>();
                        // Matches rows whose secret flag equals the current secret mode and whose
                        // _isdir is 0, so bookmarks from all folders are returned but folders
                        // themselves are not.
                        String[] selectionArgs = {PrefSync.secretMode ? "1" : "0", "0"};
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookWeb.getInstance(context).getWritableDatabase(),
                                    "DbBookWeb_table", null, "_secret=? AND _isdir=?", selectionArgs,
                                    "_title ASC");
                            if (cursor != null && cursor.moveToFirst()) {
                                int idColumn = cursor.getColumnIndex("_id");
                                int dirColumn = cursor.getColumnIndex("_dir");
                                int pathColumn = cursor.getColumnIndex("_path");
                                int titleColumn = cursor.getColumnIndex("_title");
                                int timeColumn = cursor.getColumnIndex("_time");
                                int rsvColumn = cursor.getColumnIndex("_rsv4");
                                // The loop also stops early once the list's current task is
                                // cancelled, which checks listWeb.task rather than this task.
                                do {
                                    ChildItem item = new ChildItem();
                                    item.isDir = false;
                                    item.dir = cursor.getString(dirColumn);
                                    item.title = cursor.getString(titleColumn);
                                    item.path = cursor.getString(pathColumn);
                                    // Rows with an empty _path are dropped from the search cache.
                                    if (!TextUtils.isEmpty(item.path)) {
                                        item.name = MainUtil.getDisplayName(item.path, false);
                                        if (TextUtils.isEmpty(item.name)) {
                                            item.name = item.path;
                                        }
                                        item.hash = MainUtil.getHash(item.path);
                                        item.viewType = 11;
                                        item.bgColor = -855310;
                                        item.iconRes = R.drawable.outline_public_black_24;
                                        item.id = cursor.getLong(idColumn);
                                        item.time = cursor.getLong(timeColumn);
                                        item.timeText = MainUtil.getTimeText(item.time);
                                        if (PrefList.sortByRsv) {
                                            item.rsv4 = cursor.getLong(rsvColumn);
                                            item.index = (int) item.rsv4;
                                        } else {
                                            setLowerTitle(item);
                                        }
                                        list.add(item);
                                    }
                                } while (!(listWeb.task != null && listWeb.task.cancelled)
                                        && cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // A cancelled read yields null instead of a partial list, so an incomplete
                        // result is never stored in the shared cache.
                        if (listWeb.task != null && listWeb.task.cancelled) {
                            list = null;
                        }
                    } else {
                        list = null;
                    }
                    childItems = list;
                    if (cancelled) {
                        return null;
                    }
                    DataBookSearch search = DataBookSearch.getInstance();
                    // Storing the fresh list resets searchList, so derived search state is rebuilt
                    // from the new items.
                    search.items = childItems;
                    search.searchList = null;
                }

                if (childItems == null || childItems.isEmpty()) {
                    return null;
                }
                List<ChildItem> tempList = new ArrayList<>();
                for (ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    // Title and path are lowercased but the filter is not. Matching is therefore
                    // case-insensitive only when the filter is already lowercase. For example,
                    // filter "news" matches the title "News Site" through "news site".
                    if (item.title.toLowerCase(Locale.US).contains(filter)) {
                        tempList.add(item);
                    } else if (item.path.toLowerCase(Locale.US).contains(filter)) {
                        tempList.add(item);
                    }
                }
                childItems = tempList;
                if (childItems.isEmpty()) {
                    return null;
                }
                // Indexes are renumbered 0..n-1 over the matches and written into the shared
                // cached items. This replaces any rsv4-based index set while loading.
                int index = 0;
                for (ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    item.index = index;
                    index += 1;
                }
                return null;
            }

            // An empty normalized path becomes root. Any other path gets a leading slash and is
            // checked against the database. For "a/b" the check is for a folder "b" under "/a"; if
            // there is none, the task falls back to "/".
            path = MainUtil.normalizePath(path);
            if (TextUtils.isEmpty(path)) {
                path = "/";
            } else {
                path = "/" + path;
                String parent = MainUtil.getParentPath(null, path);
                String name = MainUtil.getFileName(null, path);
                if (!DbBookWeb.hasDir(listWeb.context, parent, name)) {
                    path = "/";
                }
            }

            // A changed path marks the task as a refresh. This forces getList below and enables
            // the search for the folder the user came from.
            String oldPath = listWeb.currentPath;
            if (!path.equals(oldPath)) {
                listWeb.currentPath = path;
                refresh = true;
            }
            if (cancelled) {
                return null;
            }

            childItems = new ArrayList<>();
            // Album mode, which tracks check flags, is on when explicit checked ids are passed or
            // the listener's sub adapter is in drag mode. In the drag case the adapter's checked
            // ids are used.
            List<Long> ids = checkedIds;
            if (ids != null) {
                isAlbum = true;
            } else {
                ListTaskListener listener = listWeb.listener;
                MainListAdapter2 subAdapter =
                        listener == null ? null : listener.getSubAdapter();
                if (subAdapter != null && subAdapter.dragMode) {
                    isAlbum = true;
                    ids = subAdapter.getCheckedIds();
                }
            }

            boolean isRoot = "/".equals(path);
            if (!isRoot) {
                // The ".." entry points at the parent of the current path and is the first item,
                // which is why upCount becomes 1.
                ChildItem upItem = new ChildItem();
                upItem.type = 1;
                if (TextUtils.isEmpty(path) || "/".equals(path)) {
                    upItem.path = "/";
                } else {
                    upItem.path = MainUtil.getParentPath(null, path);
                }
                upItem.title = "..";
                upItem.bgColor = -5854742;
                upItem.iconRes = R.drawable.outline_reverse_white_24;
                upItem.isDir = true;
                childItems.add(upItem);
                upCount = 1;
            }

            List<ChildItem> tempList = listWeb.items;
            // Cached items are reused only when no reload is forced, the folder did not change and
            // the cache is non-empty.
            if (force || refresh || tempList == null || tempList.isEmpty()) {
                tempList = listWeb.getList(path, ids, selectedIds);
                if (cancelled) {
                    return null;
                }
            }

            if (tempList != null && !tempList.isEmpty()) {
                // sortByRsv orders by the stored user position; otherwise the configured sort type
                // and order are used.
                if (PrefList.sortByRsv) {
                    MainUtil.sortItems(tempList, new MainUtil.SortChildUser());
                } else {
                    MainUtil.sortItems(tempList,
                            MainUtil.getComparator(0, PrefList.sortType,
                                    PrefList.sortOrder));
                }
                childItems.addAll(tempList);
            }
            // The cache keeps the sorted list without the ".." entry and may become null when
            // getList fails or is cancelled.
            listWeb.items = tempList;
            if (childItems.isEmpty()) {
                return null;
            }

            int checkSize = 0;
            if (isAlbum) {
                checkSize = childItems.size();
                checked = new boolean[checkSize];
            }

            // After moving to another folder, look for the folder we came from.
            String similarPath;
            boolean isFind = false;
            // The search only runs after a path change. Moving to root always searches, and a
            // non-root move searches only when the new path is the parent of the old one. For
            // example, going from "/a/b" to "/a" looks for the folder "/a/b" and stores its index
            // in pagePosition.
            if (refresh && !TextUtils.isEmpty(oldPath)) {
                if (isRoot) {
                    isFind = true;
                } else {
                    similarPath = MainUtil.getParentPath(null, oldPath);
                    if (path.equals(similarPath)) {
                        isFind = true;
                    }
                }
            }

            int index = 0;
            for (ChildItem item : childItems) {
                if (cancelled) {
                    return null;
                }
                if (item == null) {
                    continue;
                }
                // In user-order mode the index is persisted. Any item whose stored position
                // differs from its place in the list gets rsv4 and the database row rewritten,
                // which keeps saved positions gapless.
                if (PrefList.sortByRsv) {
                    if (item.index != index) {
                        item.index = index;
                        item.rsv4 = index;
                        DbBookWeb.updatePosition(listWeb.context, item, index);
                    }
                } else {
                    item.index = index;
                }
                if (item.isDir && isFind) {
                    if (item.path.equals(oldPath)) {
                        isFind = false;
                        pagePosition = item.index;
                    }
                }
                if (item.isChecked && checked != null) {
                    // Guards the write into checked, which was sized from childItems.
                    if (item.index < checkSize) {
                        checked[item.index] = true;
                        checkedCount += 1;
                        if (firstChecked == -1) {
                            firstChecked = item.index;
                        }
                    }
                }
                if (item.isSelected && firstSelected == -1) {
                    firstSelected = item.index;
                }
                // Sort keys are only needed for the sort above, so they are cleared once the items
                // are final.
                item.titleLower = null;
                item.keyName = null;
                item.keyPath = null;
                item.keyTime = null;
                index += 1;
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (webRef == null) {
                return;
            }
            ListBookWeb listWeb = webRef.get();
            if (listWeb == null) {
                return;
            }
            // The list's task reference is cleared only while it still points to this task.
            if (listWeb.task == this) {
                listWeb.task = null;
            }
            // The listener hears about the cancellation only if background work had started.
            if (started && listWeb.listener != null) {
                listWeb.listener.onCancel();
            }
            // Drops references so a cancelled task holds no list data.
            path = null;
            checkedIds = null;
            childItems = null;
            checked = null;
            selectedIds = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (webRef == null) {
                return;
            }
            ListBookWeb listWeb = webRef.get();
            if (listWeb == null) {
                return;
            }
            // Clears the list's task reference even when this run was cancelled, before deciding
            // whether to report.
            listWeb.task = null;
            if (cancelled) {
                return;
            }
            if (listWeb.listener != null) {
                // Several config fields carry other values: sortOrder holds upCount, count holds
                // firstChecked, position holds firstSelected and title holds the filter.
                ListTaskConfig config = new ListTaskConfig();
                config.childItems = childItems;
                config.selected = checked;
                config.checkedCount = checkedCount;
                config.sortOrder = upCount;
                config.count = firstChecked;
                config.position = firstSelected;
                config.names = null;
                config.isAlbumList = isAlbum;
                config.path = path;
                config.isRefresh = refresh;
                config.page = pagePosition;
                config.title = filter;
                listWeb.listener.onLoaded(config);
            }
            path = null;
            checkedIds = null;
            childItems = null;
            checked = null;
            selectedIds = null;
        }
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void loadList(boolean isRefresh, boolean isEdit,
                                 boolean isAlbumHome) {
        // Reloads the current path with force set, so the cached items are always refetched.
        setSelection(title, null, null, true);
    }

    @Override
    public final void cancel() {
        // Cancels without interrupting; the task sees the flag at its own checkpoints. A finished
        // task is just dropped.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final void setFilter(String filter) {
        // The filter state must be set before the task is built, because the constructor copies
        // it.
        cancel();

        filtering = true;
        this.filter = filter;

        task = new ListTask(this, false, title, null, null);
        task.execute(new Void[0]);
    }

    @Override
    public final void selectItem(long id, boolean selected) {
        // The id is not used; the current path is reloaded and selected decides whether the fetch
        // is forced.
        setSelection(title, null, null, selected);
    }

    @Override
    public final void loadPath(String path, boolean isBack, boolean isMove) {
        // The given path is not used; the current path is reloaded and isBack decides whether the
        // fetch is forced.
        setSelection(title, null, null, isBack);
    }

    @Override
    public final void setSelection(String search, List<Long> checkedIds,
                                   ArrayList<Long> selectedIds, boolean force) {
        // Stored first so that later calls that pass title reuse this path.
        title = search;

        cancel();

        task = new ListTask(this, force, search, checkedIds, selectedIds);
        task.execute(new Void[0]);
    }

    @Override
    public final void reload() {
        // Only clears the filter state without starting a task; the next load lists the folder
        // again.
        filtering = false;
        filter = null;
    }

    /**
     * Reads the rows whose secret flag matches the current secret mode and whose _dir equals path.
     * A folder's path is built from its title: under "/a" a folder titled "b" becomes "/a/b", and
     * under "/" it becomes "/b". A bookmark without a _path is skipped. The method returns null on
     * missing context, empty path or cancellation, and an empty list when there are no rows. If an
     * exception occurs, it returns whatever rows were built before it.
     */
    List<ChildItem> getList(String path, List<Long> checkedIds, List<Long> selectedIds) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        List<ChildItem> tempList = new ArrayList<>();
        // The check and select counters stop the contains() lookups once every given id has been
        // matched.
        int checkSize = (checkedIds == null) ? 0 : checkedIds.size();
        int selectSize = (selectedIds == null) ? 0 : selectedIds.size();
        int checkCount = 0;
        int selectCount = 0;
        Cursor cursor = null;
        try {
            String selection = "_secret=? AND _dir=?";
            String[] selectionArgs = new String[]{(PrefSync.secretMode
                    ? "1" : "0"), path};
            cursor = DbUtil.query(DbBookWeb.getInstance(context).getWritableDatabase(),
                    "DbBookWeb_table", null, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return tempList;
            }
            int idColumn = cursor.getColumnIndex("_id");
            int isDirColumn = cursor.getColumnIndex("_isdir");
            int pathColumn = cursor.getColumnIndex("_path");
            int titleColumn = cursor.getColumnIndex("_title");
            int timeColumn = cursor.getColumnIndex("_time");
            int rsvColumn = cursor.getColumnIndex("_rsv4");
            do {
                ChildItem item = new ChildItem();
                item.isDir = cursor.getInt(isDirColumn) == 1;
                item.dir = path;
                item.title = cursor.getString(titleColumn);
                if (item.isDir) {
                    if (path.equals("/")) {
                        item.path = "/" + item.title;
                    } else {
                        item.path = path + "/" + item.title;
                    }
                    item.name = " ";
                    item.viewType = 0;
                    item.bgColor = -5854742;
                    item.iconRes = R.drawable.baseline_folder_white_24;
                } else {
                    item.path = cursor.getString(pathColumn);
                    if (TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    item.name = MainUtil.getDisplayName(item.path, false);
                    if (TextUtils.isEmpty(item.name)) {
                        item.name = item.path;
                    }
                    item.hash = MainUtil.getHash(item.path);
                    item.viewType = 11;
                    item.bgColor = -855310;
                    item.iconRes = R.drawable.outline_public_black_24;
                }
                item.id = cursor.getLong(idColumn);
                item.time = cursor.getLong(timeColumn);
                item.timeText = MainUtil.getTimeText(item.time);
                if (PrefList.sortByRsv) {
                    item.rsv4 = cursor.getLong(rsvColumn);
                    item.index = (int) item.rsv4;
                } else {
                    setLowerTitle(item);
                }
                if (checkCount < checkSize) {
                    if (checkedIds.contains(item.id)) {
                        item.isChecked = true;
                        checkCount += 1;
                    }
                }
                if (selectCount < selectSize) {
                    if (selectedIds.contains(item.id)) {
                        item.isSelected = true;
                        selectCount += 1;
                    }
                }
                tempList.add(item);
                // Checks the list's current task after each row, so a cancelled load stops
                // mid-cursor; the finally block still closes the cursor.
                if (task != null && task.cancelled) {
                    return null;
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (task != null && task.cancelled) {
            return null;
        }
        return tempList;
    }

    /**
     * Caches a lowercase title as a sort key only when sortType is 0 and the title is non-empty;
     * otherwise titleLower is left as it was.
     */
    public static void setLowerTitle(ChildItem item) {
        if (PrefList.sortType != 0 || TextUtils.isEmpty(item.title)) {
            return;
        }
        item.titleLower = item.title.toLowerCase(Locale.US);
    }
}
