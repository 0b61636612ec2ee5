/*
 * Runs once to hide the grid's cover and scroll the list to its starting position, then refreshes
 * the dialog. With tabDown2 set, the spacer height minus the rows above the selected item decides
 * between jumping to the top spacer offset and scrolling straight to the selected tab.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;

class DialogTabMini$TabGrid$9 implements Runnable {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$9(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void run() {
        if (this.grid.coverView != null) {
            if (this.grid.adapter != null) {
                this.grid.coverView.hide(false);
                int offset = 0;
                if (PrefZtwo.tabDown2) {
                    // Example: spacer 1001 gives 1000. With an item height of 200, a selected
                    // position of 7 and 3 columns, (7 - 1) / 3 = 2 rows are subtracted, leaving
                    // 600. That is positive, so the top offset is used.
                    int height = this.grid.adapter.mSpacerHeight - 1;
                    if (height > 0) {
                        int columnCount = this.grid.dialog.mColumnCount;
                        if (columnCount > 0) {
                            height -= this.grid.adapter.getItemHeight(PrefZone.mTabListType) * ((this.grid.adapter.mSelectedPosition - 1) / columnCount);
                        }
                    }

                    offset = height;
                }

                if (offset > 0) {
                    // The computed height is used only as a test; the scroll offset is the full
                    // negative spacer height plus one.
                    this.grid.layoutManager.scrollToPositionWithOffset(0, -this.grid.adapter.mSpacerHeight + 1);
                } else {
                    this.grid.layoutManager.scrollToPosition(this.grid.adapter.mSelectedPosition);
                }

                this.grid.dialog.refreshView();
            }
        }
    }
}
