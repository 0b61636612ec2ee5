/*
 * Loads the rows of DbBookUser_table off the main thread and turns them into one group of list
 * items for the main list. Each of loadList, selectItem and loadPath cancels any running task and
 * starts a fresh nested ListTask. The three differ only in the id to select or the path to
 * highlight. The task reaches its owner through a weak reference and reads rows through queryRows
 * and the keepItem hook. It marks checked, highlighted and target items against the adapter's
 * checked ids, then hands the result to the listener's onLoaded.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListBookUser extends com.mycompany.app.list.ListTask {
    /**
     * The task now running, or null; cancel() and the task's own callbacks set it back to null.
     */
    public ListTask task;
    public Context context;
    /**
     * Picks the type of the single group item: 1 when set, 0 otherwise.
     */
    public boolean grouped;
    public ListTaskListener listener;

    public ListBookUser(Context context, boolean grouped, ListTaskListener listener) {
        this.context = context;
        this.grouped = grouped;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        // Only an unfinished task is cancelled. cancel(false) lets a running doInBackground
        // continue until its next cancelled check. The field is cleared either way, so the old
        // task's onCancelled finds a different task stored and leaves the field alone.
        ListTask listTask = this.task;
        if (listTask != null && listTask.status != MyAsyncTask.Status.FINISHED) {
            listTask.cancel(false);
        }

        this.task = null;
    }

    @Override
    public final void loadList(boolean force, boolean scroll, boolean notify) {
        // force, scroll and notify are not used; every call reloads the whole table with id -1 and
        // no path to mark.
        this.cancel();
        this.task = new ListTask(this, -1L, (String) null);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void selectItem(long id, boolean scroll) {
        this.cancel();
        // The id is only compared with row ids to find the target item handed back in the config;
        // the list itself is built as in loadList.
        this.task = new ListTask(this, id, (String) null);
        this.task.execute(new Void[0]);
    }

    @Override
    public final void loadPath(String path, boolean scroll, boolean notify) {
        this.cancel();
        // The path picks the row to highlight, compared with case ignored.
        this.task = new ListTask(this, -1L, path);
        this.task.execute(new Void[0]);
    }

    /**
     * Rows of the list, with the columns _id, _path, _time and _use.
     */
    public Cursor queryRows() {
        // Read through the writable database from DbBookUser.getInstance; the task, not this
        // method, closes the returned cursor.
        return DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table", null, null, null, null);
    }

    /**
     * Lets a list of other rows finish the item read from cursor; false leaves it out.
     */
    public boolean keepItem(Cursor cursor, MainItem.ChildItem item) {
        // The default keeps every row that has a path; when this is called, the item already has
        // all its fields set from the row.
        return true;
    }

    public static class ListTask extends MyAsyncTask {
        /**
         * Weak, so a task still running does not hold the owner and its context; every callback
         * returns early once the owner is gone.
         */
        public final WeakReference<ListBookUser> userRef;
        public String path;
        public long id;
        public MainItem.ChildItem targetItem;
        public ArrayList<MainItem.GroupItem> groupItems;
        public ArrayList<MainItem.ChildItem> childItems;
        public ArrayList<Long> childIds;
        /**
         * Filled only when the adapter was in select mode; one slot per group, and childChecked
         * has one slot per kept item.
         */
        public boolean[] groupChecked;
        public int[] groupCheckedCounts;
        public boolean[] childChecked;
        public int checkedCount;
        /**
         * Starts at -1; the first highlighted item sets it to 0, the only group.
         */
        public int highlightGroup;
        public int highlightPosition;
        public ArrayList<Integer> highlightGroups;
        public boolean hasAdapter;
        /**
         * Set on entry to doInBackground, so onCancelled reports onCancel only for a task that
         * actually began work.
         */
        public boolean started;
        /**
         * True while a non-empty path is still unmatched; it is cleared on the first match, so at
         * most one item is highlighted.
         */
        public boolean pendingHighlight;

        public ListTask(ListBookUser user, long id, String path) {
            this.highlightGroup = -1;
            this.highlightPosition = -1;
            this.userRef = new WeakReference<>(user);
            // Read back at once. With a null user, the fields keep their defaults and
            // doInBackground returns at once.
            user = this.userRef.get();
            if (user == null) {
                return;
            }

            this.id = id;
            this.path = path;
            if (user.listener != null) {
                // onUpdate fires while the task is being built, before execute, so the listener
                // hears of the new task before it runs.
                user.listener.onUpdate();
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            this.started = true;
            if (this.userRef != null) {
                ListBookUser user = this.userRef.get();
                if (user != null) {
                    if (this.cancelled) {
                        return null;
                    }

                    // Mark the entry matching the given path, if any
                    this.pendingHighlight = !TextUtils.isEmpty(this.path);
                    List checkedIds = null;
                    if (user.listener != null) {
                        MainListAdapter adapter = user.listener.getAdapter();
                        // Checked ids are taken only in select mode; hasAdapter then also decides
                        // whether the checked arrays are built.
                        if (adapter != null && adapter.isSelect) {
                            this.hasAdapter = true;
                            checkedIds = adapter.getCheckedIds();
                        }
                    }

                    this.childItems = new ArrayList<>();
                    if (this.cancelled) {
                        return null;
                    }

                    Cursor cursor = null;

                    try {
                        cursor = user.queryRows();
                        // A null or empty cursor leaves childItems empty, which later yields one
                        // group with zero children.
                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int pathIndex = cursor.getColumnIndex("_path");
                            int timeIndex = cursor.getColumnIndex("_time");
                            int useIndex = cursor.getColumnIndex("_use");

                            String itemPath;
                            do {
                                itemPath = cursor.getString(pathIndex);
                                // Rows with a null or empty path are skipped entirely and get no
                                // position.
                                if (!TextUtils.isEmpty(itemPath)) {
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.id = cursor.getLong(idIndex);
                                    item.path = itemPath;
                                    item.title = itemPath;
                                    item.time = cursor.getLong(timeIndex);
                                    // Only a stored 1 counts as used; any other value, such as 0
                                    // or 2, reads as unused.
                                    if (cursor.getInt(useIndex) == 1) {
                                        item.used = true;
                                    } else {
                                        item.used = false;
                                    }

                                    item.type = 0;
                                    item.iconRes = R.drawable.outline_verified_user_black_24;
                                    item.iconColor = -855310;
                                    item.date = MainUtil.formatDate(item.time);
                                    if (!user.keepItem(cursor, item)) {
                                        // In a do-while, continue jumps to the loop condition, so
                                        // a dropped row still checks cancelled and advances the
                                        // cursor.
                                        continue;
                                    }
                                    // For example, the path "/a/B" matches a row whose path is
                                    // "/A/b". A later row with the same path is not highlighted,
                                    // because the flag is already cleared.
                                    if (this.pendingHighlight && this.path.equalsIgnoreCase(item.path)) {
                                        this.pendingHighlight = false;
                                        item.isHighlight = true;
                                    }

                                    this.childItems.add(item);
                                }
                            } while (!this.cancelled && cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // Any error is only logged. Rows read before it stay in the list, and the
                        // cursor is still closed below.
                        e.printStackTrace();
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    if (this.cancelled) {
                        return null;
                    }

                    this.groupItems = new ArrayList<>();
                    this.childIds = new ArrayList<>();
                    if (!this.childItems.isEmpty()) {
                        int checkSize = 0;
                        if (this.hasAdapter) {
                            checkSize = this.childItems.size();
                            this.childChecked = new boolean[checkSize];
                        }

                        int foundCount = 0;
                        // With no adapter in select mode, idCount is 0 and every item ends
                        // unchecked.
                        int idCount = checkedIds != null ? checkedIds.size() : 0;

                        int index = 0;
                        for (MainItem.ChildItem item : this.childItems) {
                            if (this.cancelled) {
                                return null;
                            }

                            if (item != null) {
                                // Once every checked id has been found, the contains lookups stop.
                                // For example, with 2 checked ids matched at index 3 and 7 out of
                                // 100 items, items 8 to 99 are set false without a search.
                                if (foundCount < idCount) {
                                    item.isChecked = checkedIds.contains(item.id);
                                    if (item.isChecked) {
                                        ++foundCount;
                                    }
                                } else {
                                    item.isChecked = false;
                                }

                                this.childIds.add(item.id);
                                // The list is flat: every item sits in group 0, and its child and
                                // list positions both equal its index among the kept items.
                                item.groupPos = 0;
                                item.childPos = index;
                                item.listPos = index;
                                // If several items share the id, the last one wins.
                                if (item.id == this.id) {
                                    this.targetItem = item;
                                }

                                // index never reaches checkSize, since childChecked has one slot
                                // per item; checkedCount grows only when the arrays exist.
                                if (item.isChecked && this.childChecked != null && index < checkSize) {
                                    this.childChecked[index] = true;
                                    ++this.checkedCount;
                                }

                                if (item.isHighlight) {
                                    // The first highlighted item records group 0; the contains
                                    // check keeps highlightGroups free of duplicates.
                                    if (this.highlightGroup != 0) {
                                        this.highlightGroup = 0;
                                        if (this.highlightGroups == null) {
                                            this.highlightGroups = new ArrayList<>();
                                        }

                                        if (!this.highlightGroups.contains(item.groupPos)) {
                                            this.highlightGroups.add(item.groupPos);
                                        }
                                    }

                                    // Only the first highlighted item sets the position, which
                                    // stays -1 when no path matched.
                                    if (this.highlightPosition == -1) {
                                        this.highlightPosition = item.listPos;
                                    }
                                }

                                ++index;
                            }
                        }
                    }

                    MainItem.GroupItem groupItem = new MainItem.GroupItem();
                    if (user.grouped) {
                        groupItem.type = 1;
                    } else {
                        groupItem.type = 0;
                    }

                    groupItem.childCount = this.childItems.size();
                    groupItem.checkedCount = this.checkedCount;
                    boolean allChecked;
                    // With no items both counts are 0, so an empty list reports allChecked true;
                    // with 5 items and 3 checked it is false.
                    if (groupItem.checkedCount == groupItem.childCount) {
                        allChecked = true;
                    } else {
                        allChecked = false;
                    }

                    groupItem.allChecked = allChecked;
                    this.groupItems.add(groupItem);
                    // groupItems always holds the one group here, so this only tests hasAdapter;
                    // each group's state is copied into the slot at its groupPos.
                    if (this.hasAdapter && !this.groupItems.isEmpty()) {
                        int groupSize = this.groupItems.size();
                        this.groupChecked = new boolean[groupSize];
                        this.groupCheckedCounts = new int[groupSize];

                        for (MainItem.GroupItem group : this.groupItems) {
                            if (this.cancelled) {
                                return null;
                            }

                            this.groupChecked[group.groupPos] = group.allChecked;
                            this.groupCheckedCounts[group.groupPos] = group.checkedCount;
                        }

                        return null;
                    }
                }
            }

            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (this.userRef != null) {
                ListBookUser user = this.userRef.get();
                if (user != null) {
                    // A newer task may already be stored after cancel(); the field is cleared only
                    // while it still points at this task.
                    if (user.task == this) {
                        user.task = null;
                    }
                    if (this.started && user.listener != null) {
                        user.listener.onCancel();
                    }

                    // Dropping the lists lets the loaded items be collected even if the task
                    // object lingers.
                    this.path = null;
                    this.targetItem = null;
                    this.groupItems = null;
                    this.childItems = null;
                    this.childIds = null;
                    this.groupChecked = null;
                    this.groupCheckedCounts = null;
                    this.childChecked = null;
                    this.highlightGroups = null;
                }
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            if (this.userRef != null) {
                ListBookUser user = this.userRef.get();
                if (user != null) {
                    // Cleared without the identity check that onCancelled makes.
                    user.task = null;
                    // A task flagged cancelled at this point delivers nothing and keeps its
                    // fields.
                    if (this.cancelled) {
                        return;
                    }

                    if (user.listener != null) {
                        ListTaskConfig config = new ListTaskConfig();
                        config.groupItems = this.groupItems;
                        config.childItems = this.childItems;
                        config.checked = this.groupChecked;
                        config.positions = this.groupCheckedCounts;
                        config.selected = this.childChecked;
                        config.checkedCount = this.checkedCount;
                        // page is fixed at -1; the highlight group list and position pass through
                        // as computed.
                        config.page = -1;
                        config.indexes = this.highlightGroups;
                        config.position = this.highlightPosition;
                        config.childItem = this.targetItem;
                        // Carries whether the adapter was in select mode when the task ran.
                        config.isAlbumList = this.hasAdapter;
                        user.listener.onLoaded(config);
                    }

                    // The listener now holds the lists through the config, so the task drops its
                    // own references.
                    this.path = null;
                    this.targetItem = null;
                    this.groupItems = null;
                    this.childItems = null;
                    this.childIds = null;
                    this.groupChecked = null;
                    this.groupCheckedCounts = null;
                    this.childChecked = null;
                    this.highlightGroups = null;
                }
            }
        }
    }
}
