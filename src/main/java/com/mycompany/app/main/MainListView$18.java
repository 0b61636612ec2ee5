/*
 * On group collapse, records the clicked group as the expand listener does. When the floating
 * group header is visible, it also scrolls the list so the collapsed group sits at the header's
 * offset, then refreshes the header after layout.
 */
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
        if (this.listView.mExpandView == null) {
            return;
        }

        if (this.listView.mListAdapter != null) {
            // A click collapse sets expandedGroupPos to the collapsed group, not -1, matching the
            // expand listener's handling of clicks.
            if (this.listView.mListAdapter.pendingExpand) {
                this.listView.mListAdapter.pendingExpand = false;
                this.listView.mListAdapter.expandedGroupPos = groupPos;
            } else {
                this.listView.mListAdapter.expandedGroupPos = -1;
            }
        }

        View header = this.listView.mGroupHeader;
        if (header != null && header.getVisibility() == 0) {
            MainListAdapter adapter = this.listView.mListAdapter;
            int position;
            if (adapter.listView != null) {
                if (adapter.groupList != null && groupPos >= 0 && groupPos < adapter.groupList.size()) {
                    // Example: groups with 3, 5 and 2 children, with groups 0 and 1 expanded;
                    // collapsing group 2 gives 2 + 3 + 5 = 10. A single group maps to 0, and a
                    // group out of range or a missing adapter list gives -1.
                    if (adapter.groupList.size() == 1) {
                        position = 0;
                    } else {
                        // flat list position: group index plus children of expanded groups above it
                        position = groupPos;

                        for (int index = 0; index < groupPos && index < adapter.groupList.size(); ++index) {
                            MainItem.GroupItem groupItem = adapter.groupList.get(index);
                            if (groupItem != null && groupItem.childCount != 0 && adapter.listView.isGroupExpanded(index)) {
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

            // The collapsed group is placed at the header's current translation from the top,
            // rounded to whole pixels.
            this.listView.mExpandView.setSelectionFromTop(position, Math.round(this.listView.mGroupHeader.getTranslationY()));
            // Header visibility is refreshed only after the list has laid out from the new
            // selection.
            this.listView.mExpandView.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$18.this.listView.mExpandView != null) {
                        MainListView$18.this.listView.updateHeaderVisibility(false);
                    }
                }
            });
        }
    }
}
