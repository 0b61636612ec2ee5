/*
 * When the history dialog reports an update, marks history as pending, closes any open find bar
 * and clears the search, leaving the dialog open. Otherwise it only dismisses the dialog through
 * dismissSetHistory.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetHistory;

class MainListView$96 implements DialogSetHistory.SetHistoryListener {
    public final MainListView mainListView;

    public MainListView$96(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onResult(boolean isHistoryUpdate) {
        if (isHistoryUpdate) {
            mainListView.mIsHistoryPending = true;
            if (mainListView.mIsFindActive) {
                mainListView.closeFindView(true, false);
            }
            mainListView.clearSearch();
            return;
        }
        mainListView.dismissSetHistory();
    }
}
