package com.mycompany.app.main;

import android.view.View;
import android.widget.ExpandableListView;

class MainListView$16 implements ExpandableListView.OnGroupClickListener {
    public final MainListView listView;

    public MainListView$16(MainListView view) {
        this.listView = view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPos, long id) {
        if (this.listView.expandListView != null && this.listView.listAdapter != null) {
            // Marks the next expand or collapse as user-driven so the listener records this group.
            this.listView.listAdapter.pendingExpand = true;
            if (this.listView.expandListView.isGroupExpanded(groupPos)) {
                this.listView.expandListView.collapseGroupAt(groupPos, 0);
            } else {
                this.listView.expandListView.expandGroupAt(groupPos);
            }

            // Returning true stops the default toggle, so the custom expand and collapse calls are
            // the only ones made.
            return true;
        } else {
            return false;
        }
    }
}
