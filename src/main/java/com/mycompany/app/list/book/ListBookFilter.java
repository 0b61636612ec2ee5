/*
 * Builds the single-group list of book filter entries for a list screen on a background task and
 * hands it to a listener. Each public entry point cancels any running task, then starts a new
 * ListTask that copies the owner's search state. The task reads entries from the in-memory
 * DataBookFilter cache, or from the DbBookFilter table when that cache is empty. It then marks
 * checked and target rows, sorts and indexes them, and writes the result back into the cache. In
 * search mode it instead filters the DataBookSearch items by title and leaves the cache alone;
 * results reach the listener through onLoaded, or through onCancel when a started task is
 * cancelled.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps at most one running ListTask in task, and every entry point replaces it. The search fields
 * are read by each new task's constructor, so they must be set before the task is created, as
 * setFilter does.
 */
public class ListBookFilter extends com.mycompany.app.list.ListTask
{
    public ListTask task;
    public Context context;
    public boolean grouped;
    public ListTaskListener listener;

    /**
     * Copied into every ListTask at construction. reload clears them but starts no task, so the
     * change only takes effect on the next load.
     */
    public boolean searching;
    public String query;

    public ListBookFilter(Context context, boolean grouped, ListTaskListener listener)
    {
        this.context = context;
        this.grouped = grouped;
        this.listener = listener;
    }

    @Override
    public final void cancel()
    {
        // cancel(false) does not stop doInBackground directly; the task checks its cancelled flag
        // between items and rows and returns early. A finished task is left alone, and the
        // reference is dropped either way.
        if (this.task != null && this.task.status != MyAsyncTask.Status.FINISHED) {
            this.task.cancel(false);
        }
        this.task = null;
    }

    @Override
    public final void loadList(boolean isPage, boolean isAlbumView, boolean isManual)
    {
        // All three flags are ignored: the reload has no target id and no target path, and it
        // keeps whatever search state is currently set.
        cancel();
        this.task = new ListTask(this, -1, null);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void setFilter(String query)
    {
        cancel();
        // The flags are set before the ListTask is constructed because the constructor copies
        // them. A null or empty query makes the task produce an empty list rather than the whole
        // cache.
        this.searching = true;
        this.query = query;
        this.task = new ListTask(this, -1, null);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void selectItem(long id, boolean isManual)
    {
        cancel();
        // The id is compared with each item's id near the end of the load, and the matching item
        // is handed to the listener as childItem; the other entry points pass -1.
        this.task = new ListTask(this, id, null);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void loadPath(String path, boolean loadMore, boolean isPage)
    {
        cancel();
        // Only rows read from the database can become the target, matched case-insensitively on
        // path, because cached rows have isTarget reset to false. loadMore and isPage are ignored.
        this.task = new ListTask(this, -1, path);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void reload()
    {
        // Only clears the search state; no task is started or cancelled here.
        this.searching = false;
        this.query = null;
    }

    public static class ListTask extends MyAsyncTask<Void, Void, Void>
    {
        /**
         * A weak reference, so a pending task does not keep the owner alive. Every callback
         * returns early once the reference is cleared.
         */
        public final WeakReference<ListBookFilter> filterRef;
        /**
         * Set when doInBackground begins. onCancelled uses it so the listener only hears about
         * tasks that actually started.
         */
        public boolean started;

        public long targetId;
        public String targetPath;
        public MainItem.ChildItem currentItem;
        public boolean hasTarget;

        /**
         * Result fields are filled on the background thread, read in onPostExecute, and set to
         * null by either completion callback.
         */
        public ArrayList groupItems;
        public ArrayList childItems;
        public ArrayList itemIds;
        public int checkedCount;
        public boolean[] groupChecked;
        public int[] groupCounts;
        public boolean[] checkedFlags;
        public boolean useAdapter;
        public ArrayList targetPositions;
        public int firstTargetGroup = -1;
        public int firstTargetPosition = -1;

        public boolean searchMode;
        public String searchText;

        public ListTask(ListBookFilter filter, long targetId, String targetPath)
        {
            filterRef = new WeakReference<>(filter);
            ListBookFilter listFilter = filterRef.get();
            if (listFilter == null) {
                return;
            }

            this.targetId = targetId;
            this.targetPath = targetPath;
            this.searchMode = listFilter.searching;
            this.searchText = listFilter.query;
            // Setting UI
            if (listFilter.listener != null) {
                // onUpdate runs synchronously inside the constructor, before execute is called, so
                // the listener learns of the load on the caller's thread.
                listFilter.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void[] voids)
        {
            started = true;
            if (filterRef == null) {
                return null;
            }
            ListBookFilter filter = filterRef.get();
            if (filter == null || cancelled) {
                return null;
            }

            // Stays true until the first matching database row consumes it, so at most one row
            // becomes the target.
            hasTarget = !TextUtils.isEmpty(targetPath);
            String targetQuery = null;
            List useItems = null;
            if (searchMode) {
                if (!TextUtils.isEmpty(searchText)) {
                    targetQuery = searchText;
                }
            } else {
                // Outside search mode, an adapter in selection mode supplies the ids to keep
                // checked across the reload. useAdapter also decides whether checkedFlags and the
                // group arrays are built.
                if (filter.listener != null) {
                    MainListAdapter adapter = filter.listener.getAdapter();
                    if (adapter != null && adapter.isSelect) {
                        useAdapter = true;
                        useItems = adapter.getCheckedIds();
                    }
                }
            }

            // Child Item List
            childItems = new ArrayList<>();
            List<MainItem.ChildItem> cacheList;
            // Search mode reads only the search cache and never falls back to the database. With
            // an empty query, no list is read at all.
            if (searchMode) {
                if (targetQuery != null) {
                    cacheList = DataBookSearch.getInstance().items;
                } else {
                    cacheList = null;
                }
            } else {
                cacheList = DataBookFilter.getInstance().items;
            }
            if (cacheList != null && !cacheList.isEmpty()) {
                // Iterates a shallow copy, so the flags rewritten here land on the same item
                // objects the cache holds.
                ArrayList<MainItem.ChildItem> targetList = new ArrayList<>(cacheList);
                int useCount = (useItems == null) ? 0 : useItems.size();
                int checkCount = 0;
                for (MainItem.ChildItem item : targetList) {
                    if (cancelled) {
                        return null;
                    }
                    // Stops calling contains once as many checked items have been found as there
                    // are checked ids. For example, with ids {4, 9} matched at the first and
                    // fourth items, every item after the fourth is simply set unchecked.
                    if (checkCount < useCount) {
                        item.isChecked = useItems.contains(item.id);
                        if (item.isChecked) {
                            checkCount++;
                        }
                    } else {
                        item.isChecked = false;
                    }
                    item.isTarget = false;
                    if (!searchMode) {
                        cacheLowerTitle(item);
                    }
                    childItems.add(item);
                }
            }
            if (cancelled) {
                return null;
            }

            // The database is read only when the filter cache is empty, such as on first load.
            // Later loads reuse the cache written at the end of this method.
            if (!searchMode && childItems.isEmpty()) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookFilter.getInstance(filter.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookFilter_table", null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Column indexes are looked up by name once, before the row loop.
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxName = cursor.getColumnIndex("_title");
                        int idxTime = cursor.getColumnIndex("_time");
                        int idxUse = cursor.getColumnIndex("_use");
                        do {
                            String path = cursor.getString(idxPath);
                            // In a do-while, continue jumps to the loop condition, so rows with an
                            // empty path are skipped while the cancelled check and moveToNext
                            // still run.
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.id = cursor.getLong(idxId);
                            item.path = path;
                            item.time = cursor.getLong(idxTime);
                            item.used = cursor.getInt(idxUse) == 1;
                            item.viewType = 0;
                            int iconId = DbBookFilter.getIcon(path);
                            item.icon = iconId;
                            // These three icons get iconColor 0; every other icon gets the fixed
                            // value -855310.
                            if (iconId == R.drawable.outline_verified_user_red_24
                                || iconId == R.drawable.ic_adblock
                                || iconId == R.drawable.ic_adguard) {
                                item.iconColor = 0;
                            } else {
                                item.iconColor = -855310;
                            }
                            // The type is derived from the icon, so getIcon(path) decides both
                            // fields.
                            item.type = DbBookFilter.getType(iconId);
                            item.info = MainUtil.formatTime(item.time);
                            // The user filter entry is stored under a fixed path string and shows
                            // a localized title instead of the stored one.
                            if ("sb_user_filter_path".equals(path)) {
                                item.title = filter.context.getString(R.string.user_filter);
                            } else if (MainUri.isContentUri(path)) {
                                item.title = cursor.getString(idxName);
                                // 외부 경로는 파일 접근 권한이 없을 수 있음
                                item.size = MainUtil.getUriSize(filter.context, path);
                                // When getUriSize returns -1234, the info text is replaced by the
                                // permission-removed string and no size text is set.
                                if (item.size == -1234L) {
                                    item.info = filter.context.getString(R.string.permission_removed);
                                } else {
                                    item.sizeText = MainUtil.formatSize(item.size);
                                }
                            } else {
                                item.title = cursor.getString(idxName);
                                // For other paths, the size comes from the resolved file's length.
                                // Any exception there is printed and leaves size and sizeText
                                // unchanged.
                                item.filePath = MainUtil.getFilePath(filter.context, path);
                                if (!TextUtils.isEmpty(item.filePath)) {
                                    try {
                                        File file = new File(item.filePath);
                                        item.size = file.length();
                                        item.sizeText = MainUtil.formatSize(item.size);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (hasTarget && targetPath.equalsIgnoreCase(item.path)) {
                                hasTarget = false;
                                item.isTarget = true;
                            }
                            cacheLowerTitle(item);
                            childItems.add(item);
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed after the catch, so the cursor is released whether the query succeeded,
                // threw, or stopped on cancel.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }

            // Set Data
            groupItems = new ArrayList<>();
            itemIds = new ArrayList<>();

            // Set Child Item
            if (targetQuery != null && !childItems.isEmpty()) {
                // Keeps items whose Locale.US-lowercased title contains the query; items with no
                // title are dropped.
                ArrayList<MainItem.ChildItem> filterList = new ArrayList<>();
                for (MainItem.ChildItem item : (ArrayList<MainItem.ChildItem>) childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.title)) {
                        continue;
                    }
                    if (item.title.toLowerCase(Locale.US).contains(targetQuery)) {
                        filterList.add(item);
                    }
                }
                childItems = filterList;
            }
            if (!childItems.isEmpty()) {
                // Book Mark Item Sort
                if (!searchMode) {
                    // Only the filter list is sorted, and search results keep their cached order.
                    // For sort modes 0 and 1, cacheLowerTitle has already filled titleLower before
                    // this call.
                    int sortVal = MainUtil.getSortMode(0, PrefList.filterSort, PrefList.filterSortUp);
                    MainUtil.sortList(childItems, sortVal);
                }

                int groupView = 0;
                int useCount = 0;
                int checkCount = 0;
                if (useAdapter) {
                    // checkedFlags is sized to the list length, and the useCount < groupView test
                    // keeps writes inside it.
                    groupView = childItems.size();
                    checkedFlags = new boolean[groupView];
                }
                for (MainItem.ChildItem item : (ArrayList<MainItem.ChildItem>) childItems) {
                    if (cancelled) {
                        return null;
                    }
                    // Null items are skipped without advancing the counters, so positions stay
                    // contiguous.
                    if (item == null) {
                        continue;
                    }

                    itemIds.add(item.id);
                    item.groupIndex = 0;
                    // All items sit in group 0, so childIndex and position both equal the running
                    // index. For example, the third non-null item gets 2 for both.
                    item.childIndex = checkCount;
                    item.position = useCount;
                    if (item.id == this.targetId) {
                        this.currentItem = item;
                    }
                    if (item.isChecked && checkedFlags != null && useCount < groupView) {
                        checkedFlags[useCount] = true;
                        checkedCount++;
                    }
                    if (item.isTarget) {
                        // With one group, targetPositions can only ever hold 0, added for the
                        // first target found.
                        if (firstTargetGroup != 0) {
                            firstTargetGroup = 0;
                            if (targetPositions == null) {
                                targetPositions = new ArrayList<>();
                            }
                            if (!targetPositions.contains(item.groupIndex)) {
                                targetPositions.add(item.groupIndex);
                            }
                        }
                        // 가장 먼저 찾은 번호
                        if (firstTargetPosition == -1) {
                            firstTargetPosition = useCount;
                        }
                    }
                    checkCount++;
                    useCount++;

                    // The lowercase title and cache fields are cleared once sorting and indexing
                    // are done, since nothing later in this load reads them.
                    item.titleLower = null;
                    item.cacheData = null;
                    item.cacheText = null;
                    item.cacheValue = null;
                }
            }

            // Set Group Item
            MainItem.GroupItem groupItem = new MainItem.GroupItem();
            // Exactly one group is always built, even for an empty list. In that case count and
            // checkedCount are both 0, so allChecked is true.
            groupItem.type = filter.grouped ? 1 : 0;
            groupItem.count = childItems.size();
            groupItem.checkedCount = checkedCount;
            groupItem.allChecked = (groupItem.checkedCount == groupItem.count);
            groupItems.add(groupItem);

            // Set Checked List
            if (useAdapter && !groupItems.isEmpty()) {
                int groupSize = groupItems.size();
                groupChecked = new boolean[groupSize];
                groupCounts = new int[groupSize];
                for (MainItem.GroupItem item : (ArrayList<MainItem.GroupItem>) groupItems) {
                    if (cancelled) {
                        return null;
                    }
                    // Each group's index selects its slot in groupChecked and groupCounts.
                    groupChecked[item.index] = item.allChecked;
                    groupCounts[item.index] = item.checkedCount;
                }
            }

            // Update Cache
            if (!searchMode) {
                // Writing the sorted list and ids back into the singleton lets the next non-search
                // load skip the database. Search results are never written here.
                DataBookList bookList = DataBookFilter.getInstance();
                bookList.items = childItems;
                bookList.itemIds = itemIds;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result)
        {
            if (filterRef == null) {
                return;
            }
            ListBookFilter filter = filterRef.get();
            if (filter == null) {
                return;
            }
            // Clearing filter.task, while it is still this task, lets the next onStart see no
            // running task.
            if (filter.task == this) {
                filter.task = null;
            }
            // The listener hears onCancel only if doInBackground had begun. The result fields are
            // dropped in either case.
            if (started && filter.listener != null) {
                filter.listener.onCancel();
            }
            targetPath = null;
            currentItem = null;
            groupItems = null;
            childItems = null;
            itemIds = null;
            groupChecked = null;
            groupCounts = null;
            checkedFlags = null;
            targetPositions = null;
        }

        @Override
        public final void onPostExecute(Void result)
        {
            if (filterRef == null) {
                return;
            }
            ListBookFilter filter = filterRef.get();
            if (filter == null) {
                return;
            }
            // Cleared before the cancelled check, so a cancelled task also stops counting as the
            // running task.
            filter.task = null;
            if (cancelled) {
                return;
            }

            // Setting UI
            if (filter.listener != null) {
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groupItems;
                config.childItems = childItems;
                config.checked = groupChecked;
                config.positions = groupCounts;
                config.selected = checkedFlags;
                config.checkedCount = checkedCount;
                // count is fixed at -1, isAlbumList reports whether adapter selection was used,
                // and title carries the search text copied at construction.
                config.count = -1;
                config.indexes = targetPositions;
                config.position = firstTargetPosition;
                config.childItem = currentItem;
                config.isAlbumList = useAdapter;
                config.title = searchText;
                filter.listener.onLoaded(config);
            }
            // References are dropped after the hand-off, so this task keeps none of the results it
            // passed in the config.
            targetPath = null;
            currentItem = null;
            groupItems = null;
            childItems = null;
            itemIds = null;
            groupChecked = null;
            groupCounts = null;
            checkedFlags = null;
            targetPositions = null;
        }
    }

    public static void cacheLowerTitle(MainItem.ChildItem item)
    {
        // Fills titleLower only for sort modes 0 and 1, reading the preference at call time; other
        // modes and empty titles leave the field as it was.
        int sortType = PrefList.filterSort;
        if (sortType != 0 && sortType != 1) {
            return;
        }
        if (TextUtils.isEmpty(item.title)) {
            return;
        }
        item.titleLower = item.title.toLowerCase(Locale.US);
    }
}
