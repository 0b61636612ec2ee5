package com.mycompany.app.main;

import android.view.View;
import android.widget.ExpandableListView;

class MainListView$18 implements ExpandableListView.OnGroupCollapseListener {
    public final MainListView listView;

    public MainListView$18(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onGroupCollapse(int groupPos) {
        if (this.listView.expandListView == null) {
            return;
        }

        if (this.listView.listAdapter != null) {
            if (this.listView.listAdapter.pendingExpand) {
                this.listView.listAdapter.pendingExpand = false;
                this.listView.listAdapter.expandedGroupPos = groupPos;
            } else {
                this.listView.listAdapter.expandedGroupPos = -1;
            }
        }

        View header = this.listView.groupHeader;
        // Only when the floating group header is visible (0 is View.VISIBLE) is the list scrolled
        // to keep the collapsed group under it.
        if (header != null && header.getVisibility() == 0) {
            MainListAdapter adapter = this.listView.listAdapter;
            int position;
            if (adapter.expandView != null) {
                // An out-of-range group or a missing expand view gives position -1.
                if (adapter.groupItems != null && groupPos >= 0 && groupPos < adapter.groupItems.size()) {
                    if (adapter.groupItems.size() == 1) {
                        position = 0;
                    } else {
                        // flat list position: group index plus children of expanded groups above it
                        position = groupPos;

                        // Example: groups 0 and 1 expanded with 3 and 2 children, collapsing group
                        // 2 gives 2 + 3 + 2 = 7.
                        for (int index = 0; index < groupPos && index < adapter.groupItems.size(); ++index) {
                            MainItem.GroupItem groupItem = adapter.groupItems.get(index);
                            if (groupItem != null && groupItem.childCount != 0 && adapter.expandView.isGroupExpanded(index)) {
                                position += groupItem.childCount;
                            }
                        }
                    }
                } else {
                    position = -1;
                }
            } else {
                position = -1;
            }

            // The header's current offset is kept as the top offset so the group stays in the same
            // place on screen.
            this.listView.expandListView.setSelectionFromTop(position, Math.round(this.listView.groupHeader.getTranslationY()));
            this.listView.expandListView.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$18.this.listView.expandListView != null) {
                        MainListView$18.this.listView.updateHeaderVisibility(false);
                    }
                }
            });
        }
    }
}
