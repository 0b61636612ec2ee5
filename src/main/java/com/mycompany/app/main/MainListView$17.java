/*
 * Records which group a click expanded: the pendingExpand flag set by MainListView$16 is consumed
 * and expandedGroupPos set to the group, while expansions from elsewhere reset it to -1.
 */
package com.mycompany.app.main;

import android.widget.ExpandableListView;

class MainListView$17 implements ExpandableListView.OnGroupExpandListener {
    public final MainListView listView;

    public MainListView$17(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onGroupExpand(int groupPos) {
        if (this.listView.mListAdapter != null) {
            if (this.listView.mListAdapter.pendingExpand) {
                this.listView.mListAdapter.pendingExpand = false;
                this.listView.mListAdapter.expandedGroupPos = groupPos;
            } else {
                this.listView.mListAdapter.expandedGroupPos = -1;
            }
        }
    }
}
