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

/**
 * Handles the overflow option menu; each id maps to one action, and every click is reported as
 * handled.
 */
class MainListOptionMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainListView mMainView;

    public MainListOptionMenuListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 0) {
            if (mMainView.listener != null) {
                mMainView.listener.onShow();
            }
        } else if (itemId == 1) {
            // Dialog actions are ignored while another dialog is open.
            if (mMainView.mainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSetSort();
            mMainView.setSortDialog = new DialogSetSort(mMainView.mainActivity,
                    mMainView.listType, new MainListSortListener(mMainView));
            mMainView.setSortDialog.setOnDismissListener(new MainListSortDismissListener(mMainView));
            mMainView.setSortDialog.show();
        } else if (itemId == 2) {
            // The checkbox state has not flipped yet, so the new value is its inverse.
            boolean newFlag = !item.isChecked();
            Context context = mMainView.context;
            // Types 1, 2 and 3 all write the same mAlbumRecent preference.
            if (mMainView.listType == 1) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            } else if (mMainView.listType == 2) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            } else if (mMainView.listType == 3) {
                PrefList.mAlbumRecent = newFlag;
                PrefSet.setBoolean(4, context, "mAlbumRecent", newFlag);
            }
            if (newFlag) {
                mMainView.refreshGroupHeader(false);
                // Turning recent on also reselects the focused item so it stays in view.
                mMainView.selectChildItem(mMainView.focusPosition, true);
            } else if (mMainView.listAdapter != null) {
                mMainView.listAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 3) {
            PrefUtil.setDetailFlag(mMainView.listType, mMainView.context, !item.isChecked());
            if (mMainView.listAdapter != null) {
                mMainView.listAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 4) {
            PrefUtil.setSingleFlag(mMainView.listType, mMainView.context, !item.isChecked());
            if (mMainView.listAdapter != null) {
                mMainView.listAdapter.notifyDataSetChanged();
                mMainView.refreshGroupHeader(false);
            }
        } else if (itemId == 5) {
            Context context = mMainView.context;
            int id = mMainView.listType;
            boolean newFlag = !item.isChecked();
            // As with id 2, list types 1, 2 and 3 share one mAlbumContinue preference.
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
            if (mMainView.listener != null) {
                mMainView.listener.onHide();
            }
        } else if (itemId == 7) {
            if (mMainView.mainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSetHistory();
            mMainView.setHistoryDialog = new DialogSetHistory(mMainView.mainActivity,
                    new MainListHistoryListener(mMainView));
            mMainView.setHistoryDialog.setOnDismissListener(new MainListHistoryDismissListener(mMainView));
            // Pending history state is cleared before the dialog shows, so an old value is not
            // read.
            mMainView.isHistoryPending = false;
            mMainView.setHistoryDialog.show();
        } else if (itemId == 8) {
            if (mMainView.listener != null) {
                mMainView.listener.onToggle(true);
            }
        } else if (itemId == 9) {
            if (mMainView.listener != null) {
                mMainView.listener.onToggle(false);
            }
        } else if (itemId == 10) {
            if (mMainView.listener != null) {
                mMainView.listener.onFinish();
            }
        } else if (itemId == 11) {
            if (mMainView.mainActivity == null || mMainView.hasOpenDialog()) {
                return true;
            }
            mMainView.dismissSeekFilter();
            mMainView.seekFilterDialog = new DialogSeekFilter(mMainView.mainActivity);
            mMainView.seekFilterDialog.setOnDismissListener(new MainListSeekFilterDismissListener(mMainView));
            mMainView.seekFilterDialog.show();
        }
        return true;
    }
}
