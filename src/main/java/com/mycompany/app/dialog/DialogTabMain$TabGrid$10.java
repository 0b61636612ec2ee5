/*
 * Hides the cover view, scrolls the grid toward the selected tab, then updates the checked count.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.web.WebTabAdapter;

class DialogTabMain$TabGrid$10 implements Runnable {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$10(DialogTabMain.TabGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        MyCoverView coverView = grid.coverView;
        WebTabAdapter adapter = grid.adapter;
        if (coverView == null || adapter == null) {
            return;
        }
        coverView.hide(false);
        int scroll = 0;
        // With tabDown2 on, scroll starts at the spacer height minus one and drops by one item
        // height for each row above the selected item. For example, spacer 101, span 2, selected 5
        // and height 30 give row 4/2 = 2 and scroll 100 - 60 = 40. Selected 0 gives -1/2 = 0 rows.
        if (PrefZtwo.tabDown2) {
            scroll = adapter.mSpacerHeight - 1;
            if (scroll > 0 && grid.dialog.spanCount > 0) {
                int row = (adapter.mSelectedPosition - 1) / grid.dialog.spanCount;
                scroll = scroll - (adapter.getItemHeight(PrefZone.mTabListType) * row);
            }
        }
        // A positive result pins position 0 with the spacer scrolled off; otherwise the list jumps
        // straight to the selected position.
        if (scroll > 0) {
            grid.layoutManager.scrollToPositionWithOffset(0, -adapter.mSpacerHeight + 1);
        } else {
            grid.layoutManager.scrollToPosition(adapter.mSelectedPosition);
        }
        grid.dialog.updateCheckedCount();
    }
}
