package com.mycompany.app.main;

import android.widget.ExpandableListView;

class MainListView$17 implements ExpandableListView.OnGroupExpandListener {
    public final MainListView listView;

    public MainListView$17(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onGroupExpand(int groupPos) {
        if (this.listView.listAdapter != null) {
            // A user-driven expand records the group; a programmatic one clears the record to -1.
            if (this.listView.listAdapter.pendingExpand) {
                this.listView.listAdapter.pendingExpand = false;
                this.listView.listAdapter.expandedGroupPos = groupPos;
            } else {
                this.listView.listAdapter.expandedGroupPos = -1;
            }
        }
    }
}
