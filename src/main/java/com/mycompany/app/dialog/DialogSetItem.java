/*
 * Shows a bottom-sheet dialog that lists a fixed range of items, lets the user filter them by
 * typing, and reports the tapped item's id to a listener. The constructor, each text change and
 * the clear button all call search, which asks any unfinished DialogTask to cancel and starts a
 * new one. The task builds and sorts the full list once, caches it in mItemList, and then filters
 * that cache for the query in doInBackground. onPostExecute gives the result to one
 * MainSelectAdapter, created for the first result and updated in place afterwards. dismiss cancels
 * the task, releases the views and nulls the fields, which every callback checks so that late
 * calls do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.InitialSearch;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DialogSetItem extends MyDialogBottom {

    /**
     * Receives the chosen id through the wrapper listener built in onPostExecute; dismiss nulls
     * it, so taps after closing are dropped.
     */
    public MainSelectAdapter.MainSelectListener mListener;

    public Context mContext;
    /**
     * Full sorted list, built by the first task and reused by every later search; filtering reads
     * it but never replaces it.
     */
    public List<MainSelectAdapter.MainSelectItem> mItemList;
    /**
     * Together with mExcludedIds, merged into one lookup list in doInBackground, so an id in
     * either array gets the same added flag.
     */
    public int[] mSelectedIds;
    public int[] mExcludedIds;
    /**
     * The current item's id; its entry gets needsRefresh instead of added, it is passed to the
     * adapter, and it sets the first scroll position.
     */
    public int mSelectedId;
    /**
     * Read once at construction; when true, each search tries InitialSearch.searchInitials before
     * the plain substring match.
     */
    public boolean mInitialSearch;

    public RelativeLayout mFindFrame;
    public EditText mFindView;
    public MyButtonImage mClearButton;
    public MyRoundView mBackView;
    public MyRecyclerView mListView;
    public LinearLayoutManager mLayoutManager;
    public MyLineText mCancelView;
    /**
     * The running task or null; search and dismiss cancel it if it is unfinished, and the task
     * clears this field itself when it completes or is cancelled.
     */
    public DialogTask mTask;
    /**
     * Created for the first finished result and reused after that; later results only swap its
     * items and highlight flag.
     */
    public MainSelectAdapter mAdapter;

    public DialogSetItem(Activity activity, int curId, int[] selectedIds,
                         int[] excludedIds, MainSelectAdapter.MainSelectListener listener) {
        super(activity);

        mContext = getContext();
        mListener = listener;
        mSelectedIds = selectedIds;
        mExcludedIds = excludedIds;
        mSelectedId = curId;
        mInitialSearch = MainUtil.useInitialSearch();

        View view = View.inflate(mContext, R.layout.dialog_set_item, null);
        mFindFrame = view.findViewById(R.id.find_frame);
        mFindView = view.findViewById(R.id.find_edit);
        mClearButton = view.findViewById(R.id.find_clear);
        mBackView = view.findViewById(R.id.find_back);
        mListView = view.findViewById(R.id.list_view);
        mCancelView = view.findViewById(R.id.cancel_view);
        // Both branches style the same set of views, so a view styled in one branch must also be
        // styled in the other.
        if (MainApp.isDarkMode) {
            view.findViewById(R.id.round_view_1).setBackgroundResource(
                    R.drawable.round_top_left_d);
            view.findViewById(R.id.round_view_2).setBackgroundResource(
                    R.drawable.round_top_right_d);

            mFindFrame.setBackgroundColor(Color.BLACK);
            mFindView.setTextColor(-328966);
            mClearButton.setImageResource(R.drawable.outline_highlight_off_dark_18);
            mClearButton.setBgPreColor(-12632257);
            mListView.setBackgroundColor(-14606047);
            mCancelView.setBackgroundResource(R.drawable.selector_normal_dark);
            mCancelView.setTextColor(-328966);
        } else {
            view.findViewById(R.id.round_view_1).setBackgroundResource(
                    R.drawable.round_top_left_g);
            view.findViewById(R.id.round_view_2).setBackgroundResource(
                    R.drawable.round_top_right_g);

            mFindFrame.setBackgroundColor(-855310);
            mFindView.setTextColor(Color.BLACK);
            mClearButton.setImageResource(R.drawable.outline_highlight_off_black_18);
            mClearButton.setBgPreColor(-2039584);
            mListView.setBackgroundColor(-1);
            mCancelView.setBackgroundResource(R.drawable.selector_normal);
            mCancelView.setTextColor(Color.BLACK);
        }
        // Uses the same value as the list background in each branch, so the back view matches the
        // list.
        mBackView.setBackColor(MainApp.isDarkMode ? -14606047 : -1);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is null once dismiss has run; returning here keeps a late click from
                // touching released views or starting a task.
                if (mClearButton == null) {
                    return;
                }
                mClearButton.setVisibility(View.INVISIBLE);
                mFindView.setText(null);
                // setText(null) also triggers afterTextChanged, which calls search(null) as well,
                // so the first of the two tasks is asked to cancel by the second.
                search(null);
            }
        });
        mFindView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same dismiss guard as the clear button; text events can still arrive after the
                // views are released.
                if (mClearButton == null) {
                    return;
                }

                if (!TextUtils.isEmpty(s)) {
                    // Trimming makes whitespace-only input fall through to the empty case; for
                    // example "  " trims to "", hides the clear button and restores the full list.
                    String query = s.toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        mClearButton.setVisibility(View.VISIBLE);
                        search(query);
                        return;
                    }
                }

                mClearButton.setVisibility(View.INVISIBLE);
                search(null);
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(mLayoutManager);
        // The callback shows the list divider when it gets true and hides it otherwise; the null
        // check covers calls after dismiss.
        setRecyclerView(mListView, new BotListListener() {
            @Override
            public void onScrolledFromTop(boolean scrolledFromTop) {
                if (mListView == null) {
                    return;
                }
                if (scrolledFromTop) {
                    mListView.showDivider();
                } else {
                    mListView.hideDivider();
                }
            }
        });

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        // The first search, with no query, starts the task that builds mItemList and fills the
        // list.
        search(null);
    }

    /**
     * The older task is only asked to cancel, and doInBackground checks the cancelled flag once at
     * its start; a null or empty query yields the full list without highlighting.
     */
    public final void search(String query) {
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(false);
        }
        mTask = null;
        mTask = new DialogTask(this, query);
        mTask.execute(new Void[0]);
    }

    @Override
    public final void dismiss() {
        // mContext is nulled below, so a second dismiss returns here instead of releasing the
        // views twice or calling super again.
        if (mContext == null) {
            return;
        }
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(false);
        }
        mTask = null;

        if (mClearButton != null) {
            mClearButton.release();
            mClearButton = null;
        }
        if (mBackView != null) {
            mBackView.release();
            mBackView = null;
        }
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }
        if (mCancelView != null) {
            mCancelView.release();
            mCancelView = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        mContext = null;
        mListener = null;
        mSelectedIds = null;
        mExcludedIds = null;
        mFindFrame = null;
        mFindView = null;
        mLayoutManager = null;
        // Runs last, after the task is cancelled and every view and reference has been released.
        super.dismiss();
    }

    /**
     * Orders items by their lowercased summary through MainUtil.compareText and puts nulls after
     * all non-null items; for example, compare(null, item) returns 1.
     */
    public static class SortItem implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            MainSelectAdapter.MainSelectItem dataItem1 = (MainSelectAdapter.MainSelectItem) arg0;
            MainSelectAdapter.MainSelectItem dataItem2 = (MainSelectAdapter.MainSelectItem) arg1;
            if (dataItem1 == null && dataItem2 == null) {
                return 0;
            }
            if (dataItem1 == null) {
                return 1;
            }
            if (dataItem2 == null) {
                return -1;
            }

            return MainUtil.compareText(dataItem1.summary, dataItem2.summary, false);
        }
    }

    /**
     * Holds the dialog only through a WeakReference, so a pending task does not keep a closed
     * dialog alive; each callback returns early once the dialog is gone.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogSetItem> mTaskWeak;
        public List<MainSelectAdapter.MainSelectItem> mResultList;
        public int mCurrentPosition;
        public String mQuery;
        public boolean mHighlight;

        public DialogTask(DialogSetItem dialog, String query) {
            mTaskWeak = new WeakReference<>(dialog);
            DialogSetItem dialogView = mTaskWeak.get();
            if (dialogView == null) {
                return;
            }
            // -1 means that no current item was found; only the task that builds the list changes
            // it, so later filtering tasks keep -1 and never scroll.
            mCurrentPosition = -1;
            mHighlight = false;
            mQuery = query;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (mTaskWeak == null) {
                return null;
            }
            DialogSetItem dialogView = mTaskWeak.get();
            // The cancelled flag is checked only here, so a task that passes this point runs to
            // the end of its work.
            if (dialogView == null || cancelled || dialogView.mContext == null) {
                return null;
            }

            // The list is built only while the cache is empty; after the first build, every later
            // task goes straight to filtering.
            if (dialogView.mItemList == null || dialogView.mItemList.isEmpty()) {
                ArrayList<Integer> tagList = null;
                // Selected and excluded ids go into one list, because both only decide the same
                // added flag below.
                if (dialogView.mSelectedIds != null && dialogView.mSelectedIds.length != 0) {
                    tagList = new ArrayList<>();
                    for (int tagId : dialogView.mSelectedIds) {
                        tagList.add(tagId);
                    }
                }
                if (dialogView.mExcludedIds != null && dialogView.mExcludedIds.length != 0) {
                    if (tagList == null) {
                        tagList = new ArrayList<>();
                    }
                    for (int tagId : dialogView.mExcludedIds) {
                        tagList.add(tagId);
                    }
                }

                // 테마 설정
                int viewTheme = MainUtil.getViewTheme(0, false);
                ArrayList<MainSelectAdapter.MainSelectItem> itemList = new ArrayList<>();
                // Builds ids 3 through 69 and skips 68, 66 items in all, each with an icon for the
                // current theme and its string title.
                for (int i = 3; i < 70; ++i) {
                    if (i == 68) {
                        continue;
                    }
                    MainSelectAdapter.MainSelectItem dataItem = new MainSelectAdapter.MainSelectItem();
                    dataItem.id = i;
                    dataItem.iconRes = MainUtil.getItemIcon(i, viewTheme);
                    dataItem.title = dialogView.mContext.getString(MainUtil.getItemName(i));
                    // The lowercased title is the key for both sorting and matching; Locale.US
                    // keeps the lowercasing the same on any device locale.
                    dataItem.summary = dataItem.title.toLowerCase(Locale.US);
                    // The current id takes precedence, so it is not also marked added even if it
                    // appears in tagList.
                    if (dataItem.id == dialogView.mSelectedId) {
                        dataItem.needsRefresh = true;
                    } else if (tagList != null && tagList.contains(i)) {
                        dataItem.added = true;
                    }
                    itemList.add(dataItem);
                }

                // 다시 분류
                if (!itemList.isEmpty()) {
                    // 이름순 정렬
                    MainUtil.sortList(itemList, new SortItem());
                    // 현재 태그 포지션
                    int i = 0;
                    // Finds the current item's index after sorting; for example, if it sorts
                    // third, mCurrentPosition becomes 2, and it stays -1 when mSelectedId is
                    // outside the built range or is 68.
                    for (MainSelectAdapter.MainSelectItem dataItem : itemList) {
                        if (dataItem == null) {
                            continue;
                        }
                        if (dataItem.needsRefresh) {
                            mCurrentPosition = i;
                            break;
                        }
                        ++i;
                    }
                }
                // Cached on the dialog so that later searches reuse this list instead of
                // rebuilding it.
                dialogView.mItemList = itemList;

                // 검색 데이터 없음
                if (itemList.isEmpty()) {
                    return null;
                }
            }

            if (dialogView.mItemList == null || dialogView.mItemList.isEmpty()) {
                return null;
            }
            // An empty query returns the cached list object itself, and mHighlight stays false.
            if (TextUtils.isEmpty(mQuery)) {
                mResultList = dialogView.mItemList;
                return null;
            }

            // 검색
            mHighlight = true;
            // Lowercased to match the lowercase summary; for example, "Mark" becomes "mark", which
            // is contained in "bookmark" and becomes that item's highlightText.
            mQuery = mQuery.toLowerCase(Locale.US);
            boolean useSearch = dialogView.mInitialSearch;
            ArrayList<MainSelectAdapter.MainSelectItem> resultList = new ArrayList<>();
            for (MainSelectAdapter.MainSelectItem dataItem : dialogView.mItemList) {
                if (dataItem == null) {
                    continue;
                }
                // A match by initials wins, and continue skips the substring check so the item is
                // not added twice.
                if (useSearch) {
                    String result = InitialSearch.searchInitials(dataItem.title, dataItem.summary, mQuery);
                    if (!TextUtils.isEmpty(result)) {
                        // highlightText is set on the shared objects from mItemList, so it stays
                        // on them into later results; mHighlight tells the adapter whether this
                        // result came from a query.
                        dataItem.highlightText = result.toLowerCase(Locale.US);
                        resultList.add(dataItem);
                        continue;
                    }
                }
                if (dataItem.summary.contains(mQuery)) {
                    dataItem.highlightText = mQuery;
                    resultList.add(dataItem);
                }
            }
            mResultList = resultList;
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (mTaskWeak == null) {
                return;
            }
            DialogSetItem dialogView = mTaskWeak.get();
            if (dialogView == null) {
                return;
            }
            // Clears the dialog's task reference first, so the next search does not try to cancel
            // a finished task.
            dialogView.mTask = null;
            List<MainSelectAdapter.MainSelectItem> resultList = mResultList;
            int positon = mCurrentPosition;
            boolean highlight = mHighlight;

            // A null list view means that dismiss has run, so the result is dropped.
            if (dialogView.mListView == null) {
                return;
            }
            // After the first result, only the data and the highlight flag change, which keeps the
            // adapter and its listener in place.
            if (dialogView.mAdapter != null) {
                dialogView.mAdapter.mItems = resultList;
                dialogView.mAdapter.mHighlight = highlight;
                dialogView.mAdapter.notifyDataSetChanged();
                return;
            }
            // The wrapper reads dialogView.mListener when the user taps, so taps after dismiss do
            // nothing.
            dialogView.mAdapter = new MainSelectAdapter(resultList, dialogView.mSelectedId,
                    1, new MainSelectAdapter.MainSelectListener() {
                @Override
                public void onItemSelected(int id) {
                    if (dialogView.mListener != null) {
                        dialogView.mListener.onItemSelected(id);
                    }
                }
            });
            dialogView.mListView.setAdapter(dialogView.mAdapter);
            // Position 0 is already at the top and -1 means no current item; post waits until the
            // adapter is attached before scrolling.
            if (positon >= 1) {
                dialogView.mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is null if dismiss ran before this posted runnable.
                        if (dialogView.mAdapter == null) {
                            return;
                        }
                        if (dialogView.mLayoutManager != null) {
                            dialogView.mLayoutManager.scrollToPosition(positon);
                        }
                    }
                });
            }
        }

        @Override
        public final void onCancelled(Object result) {
            if (mTaskWeak == null) {
                return;
            }
            DialogSetItem dialogView = mTaskWeak.get();
            if (dialogView == null) {
                return;
            }
            // Clears the field only if this is still the dialog's task, since search may already
            // have replaced it with a newer one.
            if (dialogView.mTask == this) {
                dialogView.mTask = null;
            }
        }
    }
}
