/*
 * Handles group clicks itself: it tells the adapter, through pendingExpand, that the next expand
 * or collapse came from a click, and then toggles the group.
 */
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
        if (this.listView.mExpandView != null && this.listView.mListAdapter != null) {
            this.listView.mListAdapter.pendingExpand = true;
            if (this.listView.mExpandView.isGroupExpanded(groupPos)) {
                this.listView.mExpandView.collapseGroupAt(groupPos, 0);
            } else {
                this.listView.mExpandView.expandGroupAt(groupPos);
            }

            // Returning true marks the click as handled here. Without a list or adapter, false
            // leaves the default behaviour in place.
            return true;
        } else {
            return false;
        }
    }
}
