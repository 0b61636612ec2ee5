package com.mycompany.app.dialog;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;

/**
 * Scrolls the grid to the selected tab after layout, then hides the cover.
 */
class DialogTabMini$TabGrid$9 implements Runnable {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$9(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void run() {
        if (this.grid.coverView != null) {
            if (this.grid.adapter != null) {
                this.grid.coverView.setCoverVisible(false);
                int offset = 0;
                if (PrefZtwo.tabScrollOffset) {
                    // Offset is the spacer height minus one, less the rows above the selection; a
                    // positive value means the spacer still shows, so the list is scrolled to the
                    // spacer top instead.
                    int height = this.grid.adapter.spacerHeight - 1;
                    if (height > 0) {
                        int columnCount = this.grid.dialog.mColumnCount;
                        if (columnCount > 0) {
                            height -= this.grid.adapter.getItemHeight(PrefZone.tabViewType) * ((this.grid.adapter.selectedPosition - 1) / columnCount);
                        }
                    }

                    offset = height;
                }

                if (offset > 0) {
                    this.grid.layoutManager.Z0(0, -this.grid.adapter.spacerHeight + 1);
                } else {
                    this.grid.layoutManager.m0(this.grid.adapter.selectedPosition);
                }

                this.grid.dialog.refreshView();
            }
        }
    }
}
