/*
 * Handles the list view's options popup menu by item id. Some ids forward to the view's mListener,
 * some open one of the view's dialogs, and the rest flip a flag persisted through PrefSet or
 * PrefUtil and then refresh the adapter. Checkable items are toggled by writing the inverse of
 * item.isChecked(). Every branch, unknown ids included, returns true, so the menu treats any click
 * as handled.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogSeekFilter;
import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.dialog.DialogSetSort;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefUtil;

class MainListOptionMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainListView mMainView;

    public MainListOptionMenuListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 0) {
            if (mMainView.mListener != null) {
                mMainView.mListener.onShow();
            }
        } else if (itemId == 1) {
            // Dialog items share one guard: no dialog opens without an activity or while another
            // dialog is open, and the previous dialog of that kind is dismissed before a new one
            // replaces its field.
            if (mMainView.mMainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSetSort();
            mMainView.mSortDialog = new DialogSetSort(mMainView.mMainActivity,
                    mMainView.mListType, new MainListView$73(mMainView));
            mMainView.mSortDialog.setOnDismissListener(new MainListView$74(mMainView));
            mMainView.mSortDialog.show();
        } else if (itemId == 2) {
            // The new value is the opposite of the current checkmark. Types 1, 2 and 3 all write
            // the same mAlbumRecent preference; other types leave it unchanged but still refresh
            // below.
            boolean newFlag = !item.isChecked();
            Context context = mMainView.mContext;
            if (mMainView.mListType == 1) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            } else if (mMainView.mListType == 2) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            } else if (mMainView.mListType == 3) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            }
            // When turned on, the header is refreshed and the focused child reselected; when
            // turned off, the adapter redraws all rows before the header refresh.
            if (newFlag) {
                mMainView.refreshGroupHeader(false);
                mMainView.selectChildItem(mMainView.mFocusPosition, true);
            } else if (mMainView.mListAdapter != null) {
                mMainView.mListAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 3) {
            // Detail and single flags are stored per list type by PrefUtil, then the rows and
            // group header are redrawn so the change shows at once.
            PrefUtil.setDetailFlag(mMainView.mListType, mMainView.mContext, !item.isChecked());
            if (mMainView.mListAdapter != null) {
                mMainView.mListAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 4) {
            PrefUtil.setSingleFlag(mMainView.mListType, mMainView.mContext, !item.isChecked());
            if (mMainView.mListAdapter != null) {
                mMainView.mListAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 5) {
            // As with item 2, types 1 to 3 share one mAlbumContinue preference; nothing on screen
            // is redrawn for this flag.
            Context context = mMainView.mContext;
            int id = mMainView.mListType;
            boolean newFlag = !item.isChecked();
            if (id == 1) {
                PrefList.mAlbumContinue = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumContinue", newFlag);
            } else if (id == 2) {
                PrefList.mAlbumContinue = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumContinue", newFlag);
            } else if (id == 3) {
                PrefList.mAlbumContinue = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumContinue", newFlag);
            }
        } else if (itemId == 6) {
            if (mMainView.mListener != null) {
                mMainView.mListener.onHide();
            }
        } else if (itemId == 7) {
            if (mMainView.mMainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSetHistory();
            mMainView.mSetHistoryDialog = new DialogSetHistory(mMainView.mMainActivity,
                    new MainListView$96(mMainView));
            mMainView.mSetHistoryDialog.setOnDismissListener(new MainListView$97(mMainView));
            mMainView.mIsHistoryPending = false;
            mMainView.mSetHistoryDialog.show();
        } else if (itemId == 8) {
            // Items 8 and 9 share onToggle, passing true and false respectively.
            if (mMainView.mListener != null) {
                mMainView.mListener.onToggle(true);
            }
        } else if (itemId == 9) {
            if (mMainView.mListener != null) {
                mMainView.mListener.onToggle(false);
            }
        } else if (itemId == 10) {
            if (mMainView.mListener != null) {
                mMainView.mListener.onFinish();
            }
        } else if (itemId == 11) {
            if (mMainView.mMainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSeekFilter();
            mMainView.mSeekFilterDialog = new DialogSeekFilter(mMainView.mMainActivity);
            mMainView.mSeekFilterDialog.setOnDismissListener(new MainListView$85(mMainView));
            mMainView.mSeekFilterDialog.show();
        }
        return true;
    }
}
