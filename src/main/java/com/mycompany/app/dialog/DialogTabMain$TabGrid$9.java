/*
 * Keeps the page indicator and the divider in step with the grid's scroll position, counted in
 * rows. Each scroll reports the first visible row and the total row count to the indicator. The
 * divider shows only when there are tabs and the first visible position is not 0.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.RecyclerView;

class DialogTabMain$TabGrid$9
extends RecyclerView.OnScrollListener {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$9(DialogTabMain.TabGrid tabGrid) {
        this.grid = tabGrid;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int n, int n2) {
        if (this.grid.layoutManager == null) {
            return;
        }
        if (this.grid.recyclerView == null) {
            return;
        }
        if (this.grid.dialog.pageIndicator == null) {
            return;
        }
        // Guards the divisions below against a zero spanCount.
        if (this.grid.dialog.spanCount == 0) {
            return;
        }
        int n3 = this.grid.layoutManager.findFirstVisibleItemPosition();
        // The first row index is plus one. For example, with spanCount 4 and a first visible
        // position of 8, the result is 8 / 4 + 1 = 3.
        int n4 = n3 / this.grid.dialog.spanCount + 1;
        int n5 = this.grid.adapter.getTabCount();
        // For example, 10 tabs in 4 columns gives 10 / 4 + 1 = 3 rows, and 8 tabs also gives 3.
        int n6 = n5 / this.grid.dialog.spanCount + 1;
        this.grid.dialog.pageIndicator.setScrollPos(n4, n6);
        if (n5 != 0 && this.grid.layoutManager.findFirstVisibleItemPosition() != 0) {
            this.grid.recyclerView.showDivider();
            return;
        }
        this.grid.recyclerView.hideDivider();
    }
}
