/*
 * Builds the grouped list of saved book entries shown on the book-album screen. Each public
 * request cancels the running ListTask and starts a new one, which takes its child items from the
 * album cache, or from the search cache while searching. When the album cache is empty, the task
 * reads them from the DbBookAlbum table instead. The task then filters, sorts and groups the
 * items, marks checked, selected and path-matched entries, and hands everything to the listener
 * through onLoaded as a ListTaskConfig. Non-search results are written back to the album cache, so
 * later runs start from them instead of the database.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps at most one live task in mTask. mSearching and mQuery are read only when a ListTask is
 * constructed, so they must be set before the task is created.
 */
public class ListBookAlbum extends com.mycompany.app.list.ListTask
{
    public ListTask mTask;
    public boolean mSearching;
    public String mQuery;
    public Context mContext;
    /**
     * Set from the constructor's asc argument; decides whether the top group item gets type 1 or
     * type 0.
     */
    public boolean mGrouped;
    public ListTaskListener mListener;

    public ListBookAlbum(Context context, boolean asc, ListTaskListener listener)
    {
        mContext = context;
        mGrouped = asc;
        mListener = listener;
    }

    @Override
    public final void cancel()
    {
        // Only a task that has not finished is cancelled, with false passed to cancel. The
        // reference is dropped either way, so the task's own callbacks see that it is no longer
        // current.
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED)
        {
            mTask.cancel(false);
        }
        mTask = null;
    }

    @Override
    public final boolean isAlbum()
    {
        return true;
    }

    @Override
    public final void loadList(boolean selectDelete, boolean gridSelect, boolean albumOpen)
    {
        // The three flags are not read here; a plain reload runs with no selection id (-1) and no
        // path.
        cancel();
        mTask = new ListTask(this, -1, null);
        mTask.execute();
    }

    @Override
    public final void setFilter(String filter)
    {
        cancel();
        // The search state must be stored before the task is built, because the ListTask
        // constructor copies mSearching and mQuery at that moment.
        mSearching = true;
        mQuery = filter;
        mTask = new ListTask(this, -1, null);
        mTask.execute();
    }

    @Override
    public final void selectItem(long id, boolean longClick)
    {
        cancel();
        // The id travels to the task, which stores the child with the same id as the selected item
        // in the result.
        mTask = new ListTask(this, id, null);
        mTask.execute();
    }

    @Override
    public final void loadPath(String path, boolean pdfScan, boolean folderScan)
    {
        cancel();
        // The path travels to the task, which flags every child whose path equals it as found.
        mTask = new ListTask(this, -1, path);
        mTask.execute();
    }

    @Override
    public final void reload()
    {
        // Starts no task; it only clears the search state, so the next task built runs in album
        // mode rather than search mode.
        mSearching = false;
        mQuery = null;
    }

    /**
     * Called when a run of items with the same group key ends; index is the list position just
     * after that run. For example, index 5 with count 2 gives startIndex 3. position is the list
     * size before the add, so each group's position matches its slot in groupList.
     */
    public static void addGroupItem(ListBookAlbum listAlbum, List<MainItem.GroupItem> groupList,
                                    String title, int count, int checkedCount, int index)
    {
        if (groupList == null)
        {
            return;
        }

        MainItem.GroupItem groupItem = new MainItem.GroupItem();
        groupItem.position = groupList.size();
        groupItem.type = 0;
        groupItem.title = title;
        groupItem.count = count;
        groupItem.startIndex = index - count;
        groupItem.checkedCount = checkedCount;
        // An empty group (count 0, checkedCount 0) also counts as fully checked.
        groupItem.allChecked = groupItem.checkedCount == groupItem.count;
        groupList.add(groupItem);
    }

    /**
     * Fills the grouping and sort keys that the comparator from MainUtil.getListComparator works
     * on. These keys are cleared again after each list build.
     */
    public static void prepareChildItem(MainItem.ChildItem item)
    {
        // 그룹 설정
        if (PrefList.bookGroup == 2)
        {
            // Grouping mode 2 groups entries by their file path; the group name is the lowercased
            // title.
            item.groupKey = item.path;
            item.mGroupName = item.title;
            if (!TextUtils.isEmpty(item.mGroupName))
            {
                item.mGroupName = item.mGroupName.toLowerCase(Locale.US);
            }
        }

        // 정렬 설정
        if (PrefList.bookSort == 0)
        {
            if (!TextUtils.isEmpty(item.title))
            {
                item.sortName = item.title.toLowerCase(Locale.US);
            }
            // Packs index and page into one sort value; index 3 with page 4 gives 34.
            item.sortIndex = item.index * 10 + item.page;
        }
    }

    /**
     * Does the list build in doInBackground and reports through onPostExecute or onCancelled. It
     * holds its owner only weakly and reaches it through mTaskListener.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void>
    {
        public final WeakReference<ListBookAlbum> mTaskListener;
        public long mSelectId;
        public String mPath;

        public boolean mLoaded;
        public boolean mSearching;
        public boolean mHasQuery;
        public String mSearchText;
        public boolean mUseAdapter;

        public ArrayList<MainItem.GroupItem> mGroupList;
        public ArrayList<MainItem.ChildItem> mChildList;
        public ArrayList<Long> mViewList;
        public boolean[] mGroupChecked;
        public int[] mGroupCount;
        public boolean[] mChecked;
        public MainItem.ChildItem mSelected;
        public ArrayList<Integer> mSelectedGroups;
        public int mLastGroup = -1;
        public int mFirstPosition = -1;
        public int mCheckedCount;

        /**
         * Copies the owner's search state at construction, so later changes to mSearching or
         * mQuery do not affect this task. The constructor also calls the listener's onUpdate
         * before execute runs.
         */
        public ListTask(ListBookAlbum taskListener, long selectId, String path)
        {
            mTaskListener = new WeakReference<>(taskListener);
            ListBookAlbum listAlbum = mTaskListener.get();
            if (listAlbum == null)
            {
                return;
            }

            mSelectId = selectId;
            mPath = path;
            mSearching = listAlbum.mSearching;
            mSearchText = listAlbum.mQuery;

            if (listAlbum.mListener != null)
            {
                listAlbum.mListener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params)
        {
            // Set first, so onCancelled reports onCancel only for a task whose doInBackground has
            // started.
            mLoaded = true;
            if (mTaskListener == null)
            {
                return null;
            }

            ListBookAlbum listAlbum = mTaskListener.get();
            if (listAlbum == null || cancelled)
            {
                return null;
            }

            // A non-empty mPath turns on path matching, which sets mFound on each child.
            mHasQuery = !TextUtils.isEmpty(mPath);
            List<Long> updateList = null;
            boolean searched = false;
            if (mSearching)
            {
                searched = !TextUtils.isEmpty(mSearchText);
            }
            else if (listAlbum.mListener != null)
            {
                // Checked ids are reused only when the adapter is in select mode; mUseAdapter then
                // also makes the task build the check arrays below.
                MainListAdapter adapter = listAlbum.mListener.getAdapter();
                if (adapter != null && adapter.isSelect)
                {
                    mUseAdapter = true;
                    updateList = adapter.getCheckedIds();
                }
            }

            mChildList = new ArrayList<>();
            List<MainItem.ChildItem> buffer = null;
            // In search mode with empty text, buffer stays null, so the list is empty and the
            // database is not read, because the database fallback requires album mode.
            if (mSearching)
            {
                if (searched)
                {
                    buffer = DataBookSearch.getInstance().items;
                }
            }
            else
            {
                buffer = DataBookAlbum.getInstance().items;
            }

            if (buffer != null && !buffer.isEmpty())
            {
                // Iterates over a copy of the cached list, but the items themselves are shared and
                // are changed in place.
                List<MainItem.ChildItem> newBook = new ArrayList<>(buffer);
                int updateCount = 0;
                int totalCount = 0;
                if (updateList != null)
                {
                    updateCount = updateList.size();
                }
                for (MainItem.ChildItem item : newBook)
                {
                    if (cancelled)
                    {
                        return null;
                    }
                    // Once every checked id has matched, the remaining items are set unchecked
                    // without further lookups. With 2 checked ids, after both are found, contains
                    // is no longer called.
                    if (totalCount < updateCount)
                    {
                        item.isChecked = updateList.contains(item.id);
                        if (item.isChecked)
                        {
                            totalCount++;
                        }
                    }
                    else
                    {
                        item.isChecked = false;
                    }
                    item.mFound = mHasQuery && mPath.equals(item.path);
                    if (!mSearching)
                    {
                        prepareChildItem(item);
                    }
                    mChildList.add(item);
                }
            }
            if (cancelled)
            {
                return null;
            }

            // The database is read only when the album cache gave nothing, as happens on the first
            // album run.
            if (!mSearching && mChildList.isEmpty())
            {
                Cursor cursor = null;
                try
                {
                    SQLiteDatabase db = DbBookAlbum.getInstance(listAlbum.mContext).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookAlbum_table", null, null,
                            null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int idIdx = cursor.getColumnIndex("_id");
                        int pathIdx = cursor.getColumnIndex("_path");
                        int nameIdx = cursor.getColumnIndex("_name");
                        int countIdx = cursor.getColumnIndex("_count");
                        int indexIdx = cursor.getColumnIndex("_index");
                        int pageIdx = cursor.getColumnIndex("_page");
                        int timeIdx = cursor.getColumnIndex("_time");
                        // Each table row becomes one child item. The loop stops early once the
                        // task is cancelled.
                        do
                        {
                            String name = cursor.getString(nameIdx);
                            MainItem.ChildItem viewItem = new MainItem.ChildItem();
                            viewItem.id = cursor.getLong(idIdx);
                            viewItem.path = cursor.getString(pathIdx);
                            viewItem.count = (int) cursor.getLong(countIdx);
                            viewItem.index = (int) cursor.getLong(indexIdx);
                            viewItem.page = cursor.getInt(pageIdx);
                            viewItem.mPagePath = MainUtil.getPagePath(viewItem.count, viewItem.index,
                                    viewItem.path, viewItem.page);
                            viewItem.time = cursor.getLong(timeIdx);
                            viewItem.title = MainUtil.getDisplayName(name);
                            viewItem.type = 11;
                            viewItem.color = -855310;
                            viewItem.iconRes = R.drawable.outline_local_library_black_24;
                            viewItem.dateText = MainUtil.getDateText(viewItem.time);
                            viewItem.countText = MainUtil.getCountText(viewItem.count, viewItem.index);
                            if (mHasQuery)
                            {
                                viewItem.mFound = mPath.equals(viewItem.path);
                            }
                            prepareChildItem(viewItem);
                            mChildList.add(viewItem);
                        }
                        while (!cancelled && cursor.moveToNext());
                    }
                }
                catch (Exception e)
                {
                    // A failed query or read is logged and leaves the list with whatever rows were
                    // already added; the cursor is closed afterwards.
                    e.printStackTrace();
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (cancelled)
                {
                    return null;
                }
            }

            mGroupList = new ArrayList<>();
            mViewList = new ArrayList<>();

            // 현재 그룹 항목 추가
            boolean addCurrent = (!mSearching && PrefList.bookGroup != 0);
            // With grouping on in album mode, an extra group item sits at slot 0 ahead of the real
            // groups, so the real groups start at position 1.
            if (addCurrent)
            {
                MainItem.GroupItem viewItem = new MainItem.GroupItem();
                viewItem.type = listAlbum.mGrouped ? 1 : 0;
                mGroupList.add(viewItem);
            }

            // 제목 검색
            if (searched && !mChildList.isEmpty())
            {
                ArrayList<MainItem.ChildItem> searchList = new ArrayList<>();
                for (MainItem.ChildItem item : mChildList)
                {
                    if (cancelled)
                    {
                        return null;
                    }
                    // Keeps only the items whose lowercased title contains the search text.
                    if (!TextUtils.isEmpty(item.title) && item.title.toLowerCase(
                            Locale.US).contains(mSearchText))
                    {
                        searchList.add(item);
                    }
                }
                mChildList = searchList;
            }

            // 자식 아이템 처리
            if (!mChildList.isEmpty())
            {
                // 정렬
                if (!mSearching)
                {
                    // Sorting runs only in album mode; search results keep their cached order.
                    MainUtil.sortList(mChildList, MainUtil.getListComparator(
                            PrefList.bookGroup, PrefList.bookSort, PrefList.mBookAsc));
                }

                // 자식 아이템 추가
                String groupTitle = null;
                String childTitle = null;
                int groupPos = 0;
                int groupChecked = 0;
                int groupIndex = 0;
                int index = 0;
                int checkCount = 0;
                // mChecked has one slot per child, indexed by list position.
                if (mUseAdapter)
                {
                    checkCount = mChildList.size();
                    mChecked = new boolean[checkCount];
                }
                for (MainItem.ChildItem item : mChildList)
                {
                    if (cancelled)
                    {
                        return null;
                    }
                    if (item == null)
                    {
                        continue;
                    }
                    mViewList.add(item.id);

                    // 그룹 아이템 추가
                    if (addCurrent)
                    {
                        // A change of group key closes the previous group. For example, with keys
                        // A, A, B the third item (index 2) flushes group A with count 2 and
                        // startIndex 0.
                        if (!TextUtils.isEmpty(groupTitle)
                                && !groupTitle.equals(item.groupKey))
                        {
                            // childTitle still holds the title of the previous group's last item,
                            // so that title names the group being closed.
                            addGroupItem(listAlbum, mGroupList, childTitle,
                                    groupPos, groupChecked, index);
                            groupIndex = 0;
                            groupPos = 0;
                            groupChecked = 0;
                        }
                        groupTitle = item.groupKey;
                        childTitle = item.title;
                        groupPos++;
                        // The size of mGroupList equals the slot the current group will take when
                        // it is flushed, so every child of the group gets that position.
                        item.groupPos = mGroupList != null ? mGroupList.size() : 0;
                    }
                    else
                    {
                        item.groupPos = 0;
                    }
                    item.childPos = groupIndex;
                    item.listPos = index;

                    // 선택 아이템
                    if (item.id == mSelectId)
                    {
                        mSelected = item;
                    }
                    // 그룹, 자식 선택 아이템 표시
                    if (item.isChecked && mChecked != null && index < checkCount)
                    {
                        mChecked[index] = true;
                        mCheckedCount++;
                        groupChecked++;
                    }
                    // 검색된 아이템
                    if (item.mFound)
                    {
                        // mLastGroup skips the contains lookup while consecutive found items share
                        // one group. mFirstPosition keeps the list position of the first found
                        // item.
                        if (mLastGroup != item.groupPos)
                        {
                            mLastGroup = item.groupPos;

                            if (mSelectedGroups == null)
                            {
                                mSelectedGroups = new ArrayList<>();
                            }

                            if (!mSelectedGroups.contains(item.groupPos))
                            {
                                mSelectedGroups.add(item.groupPos);
                            }

                        }
                        if (mFirstPosition == -1)
                        {
                            mFirstPosition = item.listPos;
                        }
                    }

                    groupIndex++;
                    index++;
                    // Clears the keys set in prepareChildItem from the cached items, so a later
                    // run with other grouping or sort settings does not sort on old values.
                    item.sortName = null;
                    item.sortKey = null;
                    item.groupKey = null;
                    item.mGroupName = null;
                }

                // 마지막 그룹 아이템
                if (!TextUtils.isEmpty(childTitle))
                {
                    addGroupItem(listAlbum, mGroupList, childTitle,
                            groupPos, groupChecked, index);
                }
            }

            // 최상위 아이템 추가
            if (!addCurrent)
            {
                MainItem.GroupItem viewItem = new MainItem.GroupItem();
                viewItem.type = listAlbum.mGrouped ? 1 : 0;
                viewItem.count = mChildList.size();
                viewItem.checkedCount = mCheckedCount;
                viewItem.allChecked = viewItem.checkedCount == viewItem.count;
                mGroupList.add(viewItem);
            }

            // 어댑터 값 설정
            if (mUseAdapter && !mGroupList.isEmpty())
            {
                int groupCount = mGroupList.size();
                mGroupChecked = new boolean[groupCount];
                mGroupCount = new int[groupCount];
                // Each group's position indexes the arrays; mGroupChecked holds each group's
                // fully-checked flag and mGroupCount its checked count.
                for (MainItem.GroupItem item : mGroupList)
                {
                    if (cancelled)
                    {
                        return null;
                    }
                    mGroupChecked[item.position] = item.allChecked;
                    mGroupCount[item.position] = item.checkedCount;
                }
            }

            // Stores the finished non-search list in the album singleton, so the next non-search
            // run may start from it.
            if (!mSearching)
            {
                // Writes the finished list and its ids back to the album cache, so the next album
                // run copies them instead of reading the database.
                DataBookList dataBook = DataBookAlbum.getInstance();
                dataBook.items = mChildList;
                dataBook.itemIds = mViewList;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result)
        {
            if (mTaskListener == null)
            {
                return;
            }
            ListBookAlbum listAlbum = mTaskListener.get();
            if (listAlbum == null)
            {
                return;
            }

            // A newer task may already have replaced this one in mTask, so the field is cleared
            // only while it still points to this task.
            if (listAlbum.mTask == this)
            {
                listAlbum.mTask = null;
            }
            if (mLoaded && listAlbum.mListener != null)
            {
                listAlbum.mListener.onCancel();
            }

            // Drops the result lists so a cancelled task holds on to no items.
            mPath = null;
            mSelected = null;
            mGroupList = null;
            mChildList = null;
            mViewList = null;
            mGroupChecked = null;
            mGroupCount = null;
            mChecked = null;
            mSelectedGroups = null;
        }

        @Override
        public final void onPostExecute(Void result)
        {
            if (mTaskListener == null)
            {
                return;
            }
            ListBookAlbum listAlbum = mTaskListener.get();
            if (listAlbum == null)
            {
                return;
            }

            // Cleared without checking, unlike in onCancelled.
            listAlbum.mTask = null;
            if (cancelled)
            {
                return;
            }

            if (listAlbum.mListener != null)
            {
                // Maps the results onto the config: mGroupChecked goes to checked, mGroupCount to
                // positions, mChecked to selected, mSelectedGroups to indexes and mFirstPosition
                // to position.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = mGroupList;
                config.childItems = mChildList;
                config.checked = mGroupChecked;
                config.positions = mGroupCount;
                config.selected = mChecked;
                config.checkedCount = mCheckedCount;
                config.page = -1;
                config.indexes = mSelectedGroups;
                config.position = mFirstPosition;
                config.childItem = mSelected;
                config.isAlbumList = mUseAdapter;
                config.title = mSearchText;
                listAlbum.mListener.onLoaded(config);
            }

            // The listener now holds the lists it needs, so the task drops its own references.
            mPath = null;
            mSelected = null;
            mGroupList = null;
            mChildList = null;
            mViewList = null;
            mGroupChecked = null;
            mGroupCount = null;
            mChecked = null;
            mSelectedGroups = null;
        }
    }
}
