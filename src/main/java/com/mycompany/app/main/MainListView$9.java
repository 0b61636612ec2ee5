package com.mycompany.app.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * For list type 23, updates the checked entries of type 0. For other list types it only refreshes
 * the list.
 */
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
        if (mainListView.listType == 23) {
            if (mainListView.listAdapter == null) {
                return;
            }
            List arrayList;
            // Null entries, unchecked ones and entries whose type is not 0 are skipped. If nothing
            // is left, no dialog opens.
            if (mainListView.listAdapter.items == null || mainListView.listAdapter.items.isEmpty()) {
                arrayList = null;
            } else {
                arrayList = new ArrayList();
                for (MainItem.ChildItem childItem : mainListView.listAdapter.items) {
                    if (childItem != null && childItem.type == 0 && childItem.checked) {
                        arrayList.add(childItem);
                    }
                }
            }
            if (!(arrayList == null || arrayList.isEmpty())) {
                MainListView.showUpdateFilterDialog(mainListView, arrayList, null, null, -1L);
                return;
            }
            return;
        }
        mainListView.refreshList();
    }
}
