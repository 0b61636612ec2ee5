package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogDeleteBook;

/**
 * Listener for book deletion. List type 38 passes the finish on to its own listener, while other
 * types refresh the list.
 */
class MainListView$79 implements DialogDeleteBook.DeleteBookListener {
    public final MainListView mainListView;

    public MainListView$79(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onStart() {
        mainListView.setSelectMode(-1, false, false, true);
    }

    @Override
    public final void onFinish() {
        if (mainListView.listType == 38) {
            if (mainListView.listener != null) {
                mainListView.listener.onFinish();
            }
            return;
        }
        // Marks the list for refresh and resets find and search, so deleted rows are not shown.
        mainListView.isDeleteBookRefresh = true;
        if (mainListView.isFindActive) {
            mainListView.closeFindView(true, false);
        }
        mainListView.clearSearch();
    }
}
