/*
 * Loads the list of saved browser tabs for the book screen on a background task and passes the
 * result to a ListTaskListener. The first task after construction, or after that first load was
 * cancelled unfinished, reads the tab table into the DataBookSearch singleton, filtered by the
 * secret flag and ordered by index; later tasks reuse that cache. A non-empty filter keeps the
 * cached items whose lowercased title or path contains it, marks the item whose position equals
 * the stored tab index as current, and delivers them as one group. Every load method cancels the
 * running task before it starts a new one, so task refers to at most one live task.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookTab extends com.mycompany.app.list.ListTask {
    public Context context;
    public ListTaskListener listener;
    /**
     * Copied into each task when the task is constructed, so it must be set before a load to
     * affect it.
     */
    public boolean secret;
    public String filter;

    /**
     * True until a task that reads the database has been constructed; cancel() sets it back if
     * that task had not finished.
     */
    public boolean initial;
    /**
     * The task in flight; cancel() clears it, and so does the task's own callback while the field
     * still points at that task.
     */
    public ListTask task;

    /**
     * Runs the database read and filtering in doInBackground, keeps the results in its own fields,
     * hands them to the listener in onPostExecute and then drops them.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<ListBookTab> tabRef;
        public boolean refresh;
        public boolean secret;
        public String query;
        /**
         * Set as doInBackground begins, so onCancelled can tell whether the listener saw work
         * start.
         */
        public boolean started;

        public ArrayList<MainItem.GroupItem> groups;
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<Long> ids;
        public MainItem.ChildItem current;

        /**
         * Snapshots the tab's state at construction so later field changes do not affect a task
         * already running. The constructor consumes initial, so only the first task after
         * construction reads the database, unless that task is cancelled before it finishes.
         */
        public ListTask(ListBookTab tab) {
            tabRef = new WeakReference<>(tab);
            ListBookTab fragment = tabRef.get();
            if (fragment == null) {
                return;
            }
            refresh = fragment.initial;
            fragment.initial = false;
            secret = fragment.secret;
            query = fragment.filter;
            if (fragment.listener != null) {
                fragment.listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            started = true;
            if (tabRef == null) {
                return null;
            }
            final ListBookTab tab = tabRef.get();
            if (tab == null || cancelled) {
                return null;
            }

            // Tabs are read from the database only on the first load
            if (refresh) {
                ArrayList<MainItem.ChildItem> items = null;
                ArrayList<Long> itemIds = null;
                Cursor cursor = null;
                // Selects secret tabs with "1" and normal tabs with "0", matching the flag copied
                // from the tab.
                String[] selectionArgs = {secret ? "1" : "0"};
                try {
                    SQLiteDatabase db = DbBookTab.getInstance(tab.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookTab2_table", null, "_secret=?", selectionArgs, "_index ASC");
                    // An empty table leaves items and itemIds null, and those nulls still replace
                    // the cache below.
                    if (cursor != null && cursor.moveToFirst()) {
                        int idxId = cursor.getColumnIndex("_id");
                        int idxPlace = cursor.getColumnIndex("_rsv4");
                        int idxPath = cursor.getColumnIndex("_path");
                        int idxTitle = cursor.getColumnIndex("_title");
                        // Counts only rows with a non-empty path, so skipped rows leave no gaps:
                        // rows with paths "", "a", "b" get positions 0 and 1.
                        int index = 0;
                        items = new ArrayList<>();
                        itemIds = new ArrayList<>();
                        // The loop condition checks cancellation after every row, and the continue
                        // below jumps to that condition, so the cursor still advances past skipped
                        // rows.
                        do {
                            final String path = cursor.getString(idxPath);
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            MainItem.ChildItem childItem = new MainItem.ChildItem();
                            childItem.id = cursor.getLong(idxId);
                            childItem.rsv4 = cursor.getLong(idxPlace);
                            childItem.path = path;
                            childItem.title = cursor.getString(idxTitle);
                            childItem.type = 11;
                            childItem.color = -855310;
                            childItem.subtitle = path;
                            childItem.position = index;
                            if ("file:///android_asset/shortcut.html".equals(path)) {
                                childItem.icon = R.drawable.outline_home_black_24;
                            } else {
                                childItem.icon = R.drawable.outline_public_black_24;
                            }
                            items.add(childItem);
                            itemIds.add(childItem.id);
                            index++;
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is released even when the query or a read
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
                // Returning here keeps a partial list out of the shared cache; cancel() has
                // already set initial again, so the next task reads the table anew.
                if (cancelled) {
                    return null;
                }

                // The same singleton is read by ListBookTrans when it filters, so this load also
                // feeds that list.
                final DataBookSearch dataSearch = DataBookSearch.getInstance();
                dataSearch.items = items;
                dataSearch.itemIds = itemIds;
            }

            boolean isQuery = !TextUtils.isEmpty(query);
            List<MainItem.ChildItem> sourceList = null;
            if (isQuery) {
                sourceList = DataBookSearch.getInstance().items;
            }
            groups = new ArrayList<>();
            childItems = new ArrayList<>();
            ids = new ArrayList<>();

            if (isQuery && sourceList != null && !sourceList.isEmpty()) {
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : sourceList) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    // The continue skips the path test once the title matches, so an item that
                    // matches both is added only once.
                    if (item.title.toLowerCase(Locale.US).contains(query)) {
                        tempList.add(item);
                        continue;
                    }
                    if (item.path.toLowerCase(Locale.US).contains(query)) {
                        tempList.add(item);
                    }
                }
                childItems = tempList;
            }

            if (!childItems.isEmpty()) {
                // The stored index is compared with each item's database-order position, using the
                // secret or the normal preference to match the tabs that were loaded.
                int position = secret ? PrefSync.mSecretIndex : PrefSync.tabIndex;
                int count = 0;
                int index = 0;
                for (MainItem.ChildItem item : childItems) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    ids.add(item.id);
                    // All items fall in group 0, so groupIndex and index are both the item's place
                    // in the filtered list.
                    item.groupId = 0;
                    item.groupIndex = count;
                    item.index = index;
                    if (item.position == position) {
                        current = item;
                    }
                    count++;
                    index++;
                    // These are the shared cached objects, so clearing the derived keys here also
                    // clears them for later readers of the cache.
                    item.titleLower = null;
                    item.pathLower = null;
                    item.groupKey = null;
                    item.groupKeyLower = null;
                }
            }

            // The single group is added even when no item matched, with a count of zero.
            MainItem.GroupItem groupItem = new MainItem.GroupItem();
            groupItem.type = 0;
            groupItem.count = childItems.size();
            groupItem.checked = 0;
            groupItem.allChecked = false;
            groups.add(groupItem);
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (tabRef == null) {
                return;
            }
            ListBookTab tab = tabRef.get();
            if (tab == null) {
                return;
            }
            // Clears the link only when it still points here, so a newer task started after a
            // cancel stays referenced.
            if (tab.task == this) {
                tab.task = null;
            }
            // A task cancelled before doInBackground ran sends no onCancel to the listener.
            if (started) {
                if (tab.listener != null) {
                    tab.listener.onCancel();
                }
            }
            // Drops the result lists so a cancelled task holds no items.
            current = null;
            groups = null;
            childItems = null;
            ids = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (tabRef == null) {
                return;
            }
            ListBookTab tab = tabRef.get();
            if (tab == null) {
                return;
            }
            if (tab.task == this) {
                tab.task = null;
            }
            // A task cancelled after its background work still unlinks itself, but it delivers
            // nothing.
            if (cancelled) {
                return;
            }
            if (tab.listener != null) {
                // Tabs carry no check or selection data, so those fields are null or zero,
                // position and count are -1, and the title carries the query.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = groups;
                config.childItems = childItems;
                config.checked = null;
                config.selected = null;
                config.positions = null;
                config.checkedCount = 0;
                config.indexes = null;
                config.position = -1;
                config.count = -1;
                config.childItem = current;
                config.isAlbumList = false;
                config.title = query;
                tab.listener.onLoaded(config);
            }
            current = null;
            groups = null;
            childItems = null;
            ids = null;
        }
    }

    public ListBookTab(Context context, ListTaskListener listener) {
        this.context = context;
        this.listener = listener;
        initial = true;
    }

    @Override
    public final void cancel() {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            // Only the task that was to read the database sets initial back, so a cancelled first
            // load is retried by the next task.
            if (task.refresh) {
                initial = true;
            }
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final boolean isAlbum() {
        return true;
    }

    @Override
    public final void loadList(boolean select, boolean checkAll, boolean uncheckAll) {
        cancel();
        task = new ListTask(this);
        task.execute();
    }

    @Override
    public final void setFilter(String query) {
        cancel();
        // The filter is stored before the task is built, because the ListTask constructor copies
        // it.
        filter = query;
        task = new ListTask(this);
        task.execute();
    }

    @Override
    public final void selectItem(long itemId, boolean checkAll) {
        cancel();
        task = new ListTask(this);
        task.execute();
    }

    @Override
    public final void loadPath(String path, boolean reload, boolean initPos) {
        cancel();
        task = new ListTask(this);
        task.execute();
    }

    @Override
    public final void useSecretTabs() {
        // Takes effect only for tasks constructed after this call.
        secret = true;
    }

    @Override
    public final void reload() {
        filter = null;
    }
}
