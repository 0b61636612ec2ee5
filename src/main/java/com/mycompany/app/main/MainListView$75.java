/*
 * Links the file delete dialog to the list. When deletion starts, selection mode is left. When it
 * ends, a successful run marks the list for refresh and closes an open find bar. In both cases the
 * list task then reloads the full list with search turned off.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogFileDelete;
import com.mycompany.app.list.ListTask;

class MainListView$75 implements DialogFileDelete.FileDeleteListener {
    public final MainListView mainListView;

    public MainListView$75(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onDeleteStart() {
        mainListView.setSelectMode(-1, false, false, true);
    }

    @Override
    public final void onDeleteEnd(boolean isSuccess) {
        if (isSuccess) {
            mainListView.mIsFileDeleteRefresh = true;
            if (mainListView.mIsFindActive) {
                mainListView.closeFindView(true, false);
            }
        }
        ListTask listTask = mainListView.mListTask;
        if (listTask != null) {
            mainListView.mIsSearchActive = false;
            listTask.updateList(true, null);
        }
    }
}
