/*
 * Keeps the page indicator and the top divider in step with the tab grid's scroll position, and
 * can halt a settling fling in non-default list types.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefZone;

class DialogTabMini$TabGrid$8 extends RecyclerView.OnScrollListener {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$8(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int j) {
        if (this.grid.layoutManager == null || this.grid.listView == null) {
            return;
        } else if (this.grid.dialog.mPageIndicator != null) {
            if (this.grid.dialog.mColumnCount == 0) {
                return;
            }
            // Page is the first visible row plus one; for example, a first visible position of 8
            // with 3 columns gives 8 / 3 + 1 = 3.
            int page = (this.grid.layoutManager.findFirstVisibleItemPosition() / this.grid.dialog.mColumnCount) + 1;
            int count = this.grid.adapter.getTabCount();
            // The total page count is the tab count over columns, plus one; 10 tabs in 3 columns
            // give 4.
            int tabCount = (count / this.grid.dialog.mColumnCount) + 1;
            this.grid.dialog.mPageIndicator.setScrollPos(page, tabCount);
            // The divider shows only when there are tabs and the first visible item is not
            // position 0.
            if (count != 0 && this.grid.layoutManager.findFirstVisibleItemPosition() != 0) {
                this.grid.listView.showDivider();
            } else {
                this.grid.listView.hideDivider();
            }

            // When mTabListType is not 0, a list that is settling (scroll state 2) and can scroll
            // in only one direction, so it has reached an end, has its fling stopped.
            if (PrefZone.mTabListType != 0) {
                if (this.grid.listView.getScrollState() != 2) {
                    return;
                } else if (this.grid.listView.canScrollVertically(-1) == this.grid.listView.canScrollVertically(1)) {
                    return;
                } else {
                    this.grid.listView.stopScroll();
                }
            }
        }
    }
}
