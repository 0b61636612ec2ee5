/*
 * On click, refreshes the list. List type 23 instead opens the filter update for the rows the user
 * has checked. Nothing happens while the list view is not ready.
 */
package com.mycompany.app.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class MainListView$9 implements View.OnClickListener {
    public final MainListView mainListView;

    public MainListView$9(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onClick(View view) {
        if (mainListView.isNotReady()) {
            return;
        }
        if (mainListView.mListType == 23) {
            if (mainListView.mListAdapter == null) {
                return;
            }
            List arrayList;
            if (mainListView.mListAdapter.childList == null || mainListView.mListAdapter.childList.isEmpty()) {
                arrayList = null;
            } else {
                arrayList = new ArrayList();
                for (MainItem.ChildItem childItem : mainListView.mListAdapter.childList) {
                    // Only checked rows of type 0 count. If none qualify, for example when every
                    // checked row has another type, the click does nothing and the list is not
                    // refreshed.
                    if (childItem != null && childItem.type == 0 && childItem.isChecked) {
                        arrayList.add(childItem);
                    }
                }
            }
            if (!(arrayList == null || arrayList.isEmpty())) {
                MainListView.openUpdateFilter(mainListView, arrayList, null, null, -1L);
                return;
            }
            return;
        }
        mainListView.refreshList();
    }
}
