/*
 * Handles book deletion progress. When deletion starts, selection mode is left. When it ends, list
 * type 38 only calls the listener's onFinish. Other types mark the list for refresh, close any
 * find bar and clear the search so the list reloads.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogDeleteBook;

class MainListView$79 implements DialogDeleteBook.DeleteBookListener {
    public final MainListView mainListView;

    public MainListView$79(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onDeleteStart() {
        mainListView.setSelectMode(-1, false, false, true);
    }

    @Override
    public final void onDeleteEnd() {
        if (mainListView.mListType == 38) {
            if (mainListView.mListener != null) {
                mainListView.mListener.onFinish();
            }
            return;
        }
        mainListView.mIsDeleteBookRefresh = true;
        if (mainListView.mIsFindActive) {
            mainListView.closeFindView(true, false);
        }
        mainListView.clearSearch();
    }
}
