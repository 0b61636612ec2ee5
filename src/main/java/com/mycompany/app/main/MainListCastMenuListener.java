/*
 * Handles clicks on the main list's title popup menu. Each item id is mapped to an entry in a
 * MainConst value table, stored in a PrefList field and persisted through PrefSet. For list type
 * 13 the choice becomes the cast media type, and the DataCast cache is cleared before reloading.
 * For type 29 it becomes the download filter. Any other list type treats the choice as the album
 * type, which also becomes the view's new list type, so the running task is cancelled, focus and
 * search state is reset and a new ListTask is built before a full reload.
 */
package com.mycompany.app.main;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataCast;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

class MainListCastMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainListView mMainView;

    public MainListCastMenuListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Without a title view nothing changes, but returning true still consumes the click.
        if (mMainView.mTextTitle == null) {
            return true;
        }

        if (mMainView.mListType == 13) {
            int itemId = item.getItemId();
            // The item id is reduced modulo the table length so any id lands on a valid index;
            // with a four-entry table, id 6 would select index 2, and the label at that same index
            // becomes the title.
            int index = itemId % MainConst.mediaTypeValues.length;
            // Picking the value already in effect consumes the click without saving or reloading.
            if (PrefList.mCastType == MainConst.mediaTypeValues[index]) {
                return true;
            }
            PrefList.mCastType = MainConst.mediaTypeValues[index];
            PrefSet.setInt(mMainView.mContext, 4, PrefList.mCastType, "mCastType");
            mMainView.mTextTitle.setText(MainConst.mediaTypeLabels[index]);
            mMainView.setSelectMode(-1, false, false, false);
            // Loading state is shown and cached cast data dropped before reloading, so the list is
            // rebuilt for the new media type rather than served from the old cache.
            mMainView.setLoadingState(0L, true);
            DataCast.getInstance().clearCache();
            mMainView.reloadList(false, false);
            return true;
        } else if (mMainView.mListType == 29) {
            int itemId = item.getItemId();
            int index = itemId % MainConst.downloadFilterValues.length;
            if (PrefList.mBookDownType == MainConst.downloadFilterValues[index]) {
                return true;
            }
            PrefList.mBookDownType = MainConst.downloadFilterValues[index];
            PrefSet.setInt(mMainView.mContext, 4, PrefList.mBookDownType, "mBookDownType");
            mMainView.mTextTitle.setText(MainConst.downloadFilterLabels[index]);
            mMainView.setSelectMode(-1, false, false, false);
            mMainView.reloadList(false, false);
            return true;
        }

        int itemId = item.getItemId();
        int index = itemId % MainConst.pageEffectValues.length;
        if (PrefList.mAlbumType == MainConst.pageEffectValues[index]) {
            return true;
        }
        PrefList.mAlbumType = MainConst.pageEffectValues[index];
        PrefSet.setInt(mMainView.mContext, 4, PrefList.mAlbumType, "mAlbumType");
        mMainView.mTextTitle.setText(MainConst.downloadTypeLabels[index]);

        // The old task is cancelled before the list type changes, because it was created for the
        // previous type.
        if (mMainView.mListTask != null) {
            mMainView.mListTask.cancel();
        }
        mMainView.mListType = PrefList.mAlbumType;
        if (mMainView.mListener != null) {
            mMainView.mListener.onPositionChanged(mMainView.mListType);
        }

        mMainView.setSelectMode(-1, false, false, false);
        mMainView.setLoadingState(0L, true);
        if (mMainView.mTextExtract != null) {
            if (mMainView.mListType == 1) {
                mMainView.mTextExtract.setVisibility(View.VISIBLE);
            } else {
                mMainView.mTextExtract.setVisibility(View.GONE);
            }
        }

        // Focus, header and saved search positions belong to the previous list, so they are reset
        // to -1 and a fresh load is flagged.
        mMainView.mIsLoadNeeded = true;
        mMainView.mFocusItemId = -1;
        mMainView.mFocusPosition = -1;
        mMainView.mIsSearchActive = false;
        mMainView.mHeaderGroupPos = -1;
        mMainView.mSearchSaveGroup = -1;
        mMainView.mSearchSaveChild = -1;
        mMainView.mSearchSaveTop = -1;
        mMainView.mSearchSaveSelect = -1;

        if (mMainView.mTextTitle != null) {
            mMainView.mTextTitle.setText(mMainView.mListType == 2
                    ? R.string.pdf
                    : (mMainView.mListType == 3
                            ? R.string.zip : R.string.album));
        }
        // A new ListTask is created for the new type with MainListView$1 as its callback, and
        // secret tabs are applied to it before reloadList(true, false) starts loading.
        mMainView.mListTask = ListTask.create(mMainView.mContext, mMainView.mListType,
                mMainView.mIsListPadded, new MainListView$1(mMainView));
        if (mMainView.mIsSecret) {
            mMainView.mListTask.useSecretTabs();
        }
        mMainView.reloadList(true, false);
        return true;
    }
}
