package com.mycompany.app.main;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataCast;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

/**
 * Handles the title dropdown; it means media type, download filter or page view depending on
 * listType.
 */
class MainListCastMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainListView mMainView;

    public MainListCastMenuListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (mMainView.titleText == null) {
            return true;
        }

        if (mMainView.listType == 13) {
            int itemId = item.getItemId();
            // The modulo keeps any item id inside the array. Example: id 7 with 3 values picks
            // index 1.
            int index = itemId % MainConst.mediaTypeValues.length;
            // Choosing the current value does nothing and skips the reload.
            if (PrefList.mCastType == MainConst.mediaTypeValues[index]) {
                return true;
            }
            PrefList.mCastType = MainConst.mediaTypeValues[index];
            PrefSet.setInt(mMainView.context, 4, PrefList.mCastType, "mCastType");
            mMainView.titleText.setText(MainConst.mediaTypeLabels[index]);
            mMainView.setSelectMode(-1, false, false, false);
            mMainView.setLoadingState(0L, true);
            // Cached cast results are cleared so the reload does not show entries of the old type.
            DataCast.getInstance().clearList();
            mMainView.reloadList(false, false);
            return true;
        } else if (mMainView.listType == 29) {
            int itemId = item.getItemId();
            int index = itemId % MainConst.downloadFilterValues.length;
            if (PrefList.mBookDownType == MainConst.downloadFilterValues[index]) {
                return true;
            }
            PrefList.mBookDownType = MainConst.downloadFilterValues[index];
            PrefSet.setInt(mMainView.context, 4, PrefList.mBookDownType, "mBookDownType");
            mMainView.titleText.setText(MainConst.downloadFilterLabels[index]);
            mMainView.setSelectMode(-1, false, false, false);
            mMainView.reloadList(false, false);
            return true;
        }

        // Any other list type switches the view type, which replaces listType and starts a new
        // list task.
        int itemId = item.getItemId();
        int index = itemId % MainConst.pageEffectValues.length;
        if (PrefList.mViewType == MainConst.pageEffectValues[index]) {
            return true;
        }
        PrefList.mViewType = MainConst.pageEffectValues[index];
        PrefSet.setInt(mMainView.context, 4, PrefList.mViewType, "mViewType");
        mMainView.titleText.setText(MainConst.downloadTypeLabels[index]);

        if (mMainView.listTask != null) {
            // The old task's onStart runs before it is replaced by the new task created below.
            mMainView.listTask.onStart();
        }
        mMainView.listType = PrefList.mViewType;
        if (mMainView.listener != null) {
            mMainView.listener.onPositionChanged(mMainView.listType);
        }

        mMainView.setSelectMode(-1, false, false, false);
        mMainView.setLoadingState(0L, true);
        if (mMainView.extractText != null) {
            if (mMainView.listType == 1) {
                mMainView.extractText.setVisibility(View.VISIBLE);
            } else {
                mMainView.extractText.setVisibility(View.GONE);
            }
        }

        // Positions and pending scroll targets belong to the old list, so all are reset to -1.
        mMainView.isLoadNeeded = true;
        mMainView.focusItemId = -1;
        mMainView.focusPosition = -1;
        mMainView.isSearchActive = false;
        mMainView.headerGroupPos = -1;
        mMainView.pendingGroupPos = -1;
        mMainView.pendingChildPos = -1;
        mMainView.pendingTopPos = -1;
        mMainView.pendingSelectPos = -1;

        if (mMainView.titleText != null) {
            mMainView.titleText.setText(mMainView.listType == 2
                    ? R.string.pdf
                    : (mMainView.listType == 3
                            ? R.string.zip : R.string.album));
        }
        // A fresh task is bound to the new listType and padding.
        mMainView.listTask = ListTask.create(mMainView.context, mMainView.listType,
                mMainView.isListPadded, new MainListTaskListener(mMainView));
        if (mMainView.isAutoLoad) {
            mMainView.listTask.clearSelection();
        }
        mMainView.reloadList(true, false);
        return true;
    }
}
