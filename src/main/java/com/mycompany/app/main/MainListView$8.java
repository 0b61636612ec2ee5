/*
 * Opens the delete dialog for every row after the adapter's header rows. For example, with
 * headerCount 2 and six children, the rows at indices 2 to 5 are passed.
 */
package com.mycompany.app.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class MainListView$8 implements View.OnClickListener {
    public final MainListView mainListView;

    public MainListView$8(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onClick(View view) {
        if (mainListView.mListAdapter == null) {
            return;
        }
        int listSize = mainListView.mListAdapter.getItemCount();
        // An empty adapter passes null. With headers the list is a view of childList; without
        // headers it is a copy.
        List subList = listSize <= 0 ? null : mainListView.mListAdapter.headerCount > 0 ? mainListView.mListAdapter.childList.subList(mainListView.mListAdapter.headerCount, mainListView.mListAdapter.childList.size()) : new ArrayList(mainListView.mListAdapter.childList);
        MainListView.showDeleteDialog(mainListView, subList, null, true);
    }
}
