/*
 * Loads memo entries on a background task, either filtering them by search text or loading them
 * all with check and highlight marks. setSelection is the shared entry point: loadList, selectItem
 * and loadPath start it with different values that become the task's force flag. The owner's items
 * field caches the last full load, and a task reuses it unless forced or given ids. A full load
 * writes contiguous positions back to the DbBookMemo table, while search runs use the
 * DataBookSearch cache and renumber only in memory. onPostExecute passes the result through a
 * ListTaskConfig and clears the task's references.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListBookMemo extends com.mycompany.app.list.ListTask {

    public Context context;
    public ListTaskListener listener;

    /**
     * Holds the current task; entry points cancel it before storing a new one.
     */
    public ListTask task;
    /**
     * Cache of the last full memo load, reused by later loads that are not forced and pass no
     * check or highlight ids; every full load replaces it, with null when nothing was read.
     */
    public List<MainItem.ChildItem> items;
    public boolean searching;
    public String searchText;

    public ListBookMemo(Context context, ListTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    @Override
    public final void loadList(boolean needSave, boolean changeList, boolean noScroll) {
        // Always forces a table read, with no check or highlight ids.
        setSelection(null, null, null, true);
    }

    @Override
    public final void setFilter(String find) {
        // Starts a search task; the filtering itself happens in the background using the copied
        // search text.
        cancel();
        searching = true;
        searchText = find;
        task = new ListTask(this, false, null, null);
        task.execute();
    }

    @Override
    public final void selectItem(long findId, boolean noScroll) {
        // noScroll becomes the task's force flag, so it decides whether the cached list is reused.
        setSelection(null, null, null, noScroll);
    }

    @Override
    public final void loadPath(String path, boolean finish, boolean noScroll) {
        // finish becomes the task's force flag.
        setSelection(null, null, null, finish);
    }

    /**
     * checkList supplies the ids to mark checked and switches on the selection flags;
     * highlightList supplies the ids to mark highlighted. Passing either one forces a table read.
     */
    @Override
    public final void setSelection(String find, List checkList,
                                 ArrayList highlightList, boolean noScroll) {
        cancel();
        task = new ListTask(this, noScroll, checkList, highlightList);
        task.execute();
    }

    @Override
    public final void reload() {
        searching = false;
        searchText = null;
    }


    public static class ListTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<ListBookMemo> memoRef;
        public boolean started;

        public List<Long> checkedIds;
        /**
         * Copies of the owner's search state and the caller's ids, taken in the constructor so
         * later changes on the owner do not affect this run.
         */
        public boolean forceLoad;
        public boolean isSearching;
        public String keyword;
        public List<Long> highlightIds;

        /**
         * Result list handed to the listener; firstChecked and firstHighlight stay -1 when no item
         * is checked or highlighted.
         */
        public List<MainItem.ChildItem> items;
        public int firstChecked = -1;
        public int firstHighlight = -1;

        public boolean hasAdapter;
        public int checkedCount;
        public boolean[] checkedFlags;

        /**
         * Runs on the calling thread and calls the listener's onUpdate before the task executes.
         */
        public ListTask(ListBookMemo memo, boolean force, List<Long> checkList,
                        ArrayList<Long> highlightList) {
            memoRef = new WeakReference<>(memo);
            ListBookMemo memoList = memoRef.get();
            if (memoList == null) {
                return;
            }

            // 변수 정의
            forceLoad = force;
            checkedIds = checkList;
            highlightIds = highlightList;

            isSearching = memoList.searching;
            keyword = memoList.searchText;

            // 리스너 초기화
            ListTaskListener listener = memoList.listener;
            if (listener != null) {
                listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Lets onCancelled tell whether the background step began.
            started = true;
            if (memoRef == null) {
                return null;
            }
            ListBookMemo memoList = memoRef.get();
            if (memoList == null || cancelled) {
                return null;
            }

            // Search results never carry selection marks. An empty keyword ends the task with
            // items null, so the listener receives null child items.
            if (isSearching) {
                // 검색
                if (TextUtils.isEmpty(keyword)) {
                    return null;
                }

                // 메모 초기화
                items = DataBookSearch.getInstance().items;
                // When the search cache is empty, memos are read ordered by text and stored back
                // into it, so later searches filter the same list without a query.
                if (items == null || items.isEmpty()) {
                    // DB - 메모장
                    List<MainItem.ChildItem> dbList = null;
                    if (memoList.context != null) {
                        dbList = new ArrayList<>();
                        Cursor cursor = null;
                        try {
                            SQLiteDatabase mDB =
                                    DbBookMemo.getInstance(memoList.context).getWritableDatabase();
                            cursor = DbUtil.query(mDB, "DbBookMemo_table", null, null, null,
                                    "_text ASC");
                            if (cursor != null && cursor.moveToFirst()) {
                                final int idxId = cursor.getColumnIndex("_id");
                                final int idxTitle = cursor.getColumnIndex("_text");
                                final int idxTime = cursor.getColumnIndex("_time");
                                final int idxOrder = cursor.getColumnIndex("_order");
                                do {
                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.title = cursor.getString(idxTitle);
                                    item.viewType = 0;
                                    item.iconColor = -855310;
                                    item.iconRes = R.drawable.outline_text_snippet_black_24;
                                    item.id = cursor.getLong(idxId);
                                    item.time = cursor.getLong(idxTime);
                                    item.timeText = MainUtil.timeToText(item.time);
                                    item.order = cursor.getLong(idxOrder);
                                    item.listPos = (int) item.order;
                                    dbList.add(item);
                                    // This checks the owner's current task rather than this one;
                                    // if that task is cancelled the partial list is discarded.
                                    if (memoList.task != null && memoList.task.cancelled) {
                                        dbList = null;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closed outside the try so the cursor is also released after an
                        // exception.
                        if (cursor != null) {
                            cursor.close();
                        }
                        // 강제 종료
                        if (memoList.task != null && memoList.task.cancelled) {
                            dbList = null;
                        }
                    }
                    if (cancelled) {
                        return null;
                    }

                    // 캐시
                    items = dbList;
                    DataBookSearch search = DataBookSearch.getInstance();
                    search.items = items;
                    search.itemIds = null;
                }
                if (items == null || items.isEmpty()) {
                    return null;
                }

                // 해당 검색어를 포함하고 있는 경우
                int count = 0;
                // Titles are lower-cased with Locale.US and tested for containing the keyword as
                // stored; matches go into a new list, so the cache keeps every memo.
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(item.title)
                            && item.title.toLowerCase(Locale.US).contains(keyword)) {
                        tempList.add(item);
                    }
                }
                items = tempList;

                if (items.isEmpty()) {
                    return null;
                }
                // Matches are renumbered from 0 in memory only; nothing is written to the table
                // here. Matches with stored orders 3 and 8 get list positions 0 and 1.
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    item.listPos = count;
                    count++;
                }
                return null;
            }

            // 검색어 없는 경우
            items = new ArrayList<>();
            // 어댑터 초기화
            List<Long> checkedList;
            // Explicit ids switch on selection; otherwise the sub adapter's checked ids are used
            // when it is in drag mode.
            if (checkedIds != null) {
                hasAdapter = true;
                checkedList = checkedIds;
            } else {
                checkedList = null;
                ListTaskListener listener = memoList.listener;
                if (listener != null) {
                    MainListAdapter2 adapter = listener.getSubAdapter();
                    if (adapter != null && adapter.dragMode) {
                        hasAdapter = true;
                        checkedList = adapter.getCheckedIds();
                    }
                }
            }
            List<MainItem.ChildItem> dbList = memoList.items;
            List<Long> highlightList = highlightIds;
            // The cached list is reused unless a reload is forced, check or highlight ids are given,
            // or the cache is empty. Reused items keep their earlier check and highlight flags.
            if (forceLoad || checkedIds != null || highlightList != null || dbList == null
                    || dbList.isEmpty()) {
                // Each row becomes an item whose list position starts as its stored order.
                if (memoList.context != null) {
                    dbList = new ArrayList<>();

                    int itemCount = 0;
                    int checkedTotal = checkedList != null ? checkedList.size() : 0;
                    int checkedValue = 0;
                    int highlightTotal = highlightList != null ? highlightList.size() : 0;
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase mDB =
                                DbBookMemo.getInstance(memoList.context).getWritableDatabase();
                        cursor = DbUtil.query(mDB, "DbBookMemo_table", null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            final int idxId = cursor.getColumnIndex("_id");
                            final int idxTitle = cursor.getColumnIndex("_text");
                            final int idxTime = cursor.getColumnIndex("_time");
                            final int idxOrder = cursor.getColumnIndex("_order");
                            do {
                                MainItem.ChildItem item = new MainItem.ChildItem();
                                item.title = cursor.getString(idxTitle);
                                item.viewType = 0;
                                item.iconColor = -855310;
                                item.iconRes = R.drawable.outline_text_snippet_black_24;
                                item.id = cursor.getLong(idxId);
                                item.time = cursor.getLong(idxTime);
                                item.timeText = MainUtil.timeToText(item.time);
                                item.order = cursor.getLong(idxOrder);
                                item.listPos = (int) item.order;
                                // 아이템 체크
                                if (checkedValue < checkedTotal) {
                                    item.isChecked = checkedList.contains(item.id);
                                    if (item.isChecked) {
                                        checkedValue += 1;
                                    }
                                }
                                // 아이템 하이라이트
                                if (itemCount < highlightTotal) {
                                    item.isHighlight = highlightList.contains(item.id);
                                    if (item.isHighlight) {
                                        itemCount += 1;
                                    }
                                }
                                dbList.add(item);
                                if (memoList.task != null && memoList.task.cancelled) {
                                    dbList = null;
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // 강제 종료
                    if (memoList.task != null && memoList.task.cancelled) {
                        dbList = null;
                    }
                } else {
                    // Without a context nothing is loaded, and the cache is set to null below.
                    dbList = null;
                }
                if (cancelled) {
                    return null;
                }
            }
            if (dbList != null && !dbList.isEmpty()) {
                // Items are sorted and copied into a fresh list; both lists hold the same objects,
                // so the renumbering below also reaches the cached entries.
                MainUtil.sortList(dbList, new MainUtil.SortChildUser());
                items.addAll(dbList);
            }
            // The cache is replaced even when the load produced null.
            memoList.items = dbList;
            if (items.isEmpty()) {
                return null;
            }

            // 순서 갱신
            int checkLen = 0;
            if (hasAdapter) {
                checkLen = items.size();
                checkedFlags = new boolean[checkLen];
            }
            int childPos = 0;
            for (MainItem.ChildItem item : items) {
                if (cancelled) {
                    return null;
                }
                if (item == null) {
                    continue;
                }
                // Stored positions are made contiguous in sorted order: an item whose position
                // differs from its index gets the index both in memory and in the table. Orders 0,
                // 2, 5 in that order become 0, 1, 2, writing two rows.
                if (item.listPos != childPos) {
                    item.listPos = childPos;
                    item.order = childPos;
                    DbBookMemo.updatePosition(memoList.context, item.id, childPos);
                }
                // listPos equals the row index after renumbering, so firstChecked and
                // firstHighlight are row indexes.
                if (item.isChecked && checkedFlags != null && childPos < checkLen) {
                    checkedFlags[childPos] = true;
                    checkedCount++;
                    if (firstChecked == -1) {
                        firstChecked = item.listPos;
                    }
                }
                if (item.isHighlight && firstHighlight == -1) {
                    firstHighlight = item.listPos;
                }
                // Sort keys are cleared on the shared objects once sorting is done.
                item.titleSort = null;
                item.subSort = null;
                item.groupText = null;
                item.groupSort = null;
                childPos++;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (memoRef == null) {
                return;
            }
            ListBookMemo memoList = memoRef.get();
            if (memoList == null) {
                return;
            }
            // A newer task may already be stored on the owner, so the reference is cleared only
            // when it is still this task.
            if (memoList.task == this) {
                memoList.task = null;
            }
            if (started && memoList.listener != null) {
                memoList.listener.onCancel();
            }

            checkedIds = null;
            items = null;
            checkedFlags = null;
            highlightIds = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (memoRef == null) {
                return;
            }
            ListBookMemo memoList = memoRef.get();
            if (memoList == null) {
                return;
            }
            // The owner's task reference is cleared before the cancelled check.
            memoList.task = null;
            if (cancelled) {
                return;
            }

            if (memoList.listener != null) {
                // count carries the first checked row and position the first highlighted row;
                // selected is filled only when hasAdapter is set.
                ListTaskConfig config = new ListTaskConfig();
                config.childItems = items;
                config.selected = checkedFlags;
                config.checkedCount = checkedCount;
                config.sortOrder = 0;
                config.count = firstChecked;
                config.position = firstHighlight;
                config.childItem = null;
                config.isAlbumList = hasAdapter;
                config.title = keyword;
                memoList.listener.onLoaded(config);
            }

            checkedIds = null;
            items = null;
            checkedFlags = null;
            highlightIds = null;
        }
    }
}
