/*
 * Connects TabDragHelper callbacks to the grid's adapter and to the dialog's mDragging,
 * mSwipeEnabled and isChanged fields. Moves reorder the adapter as they happen, and a drop commits
 * the move. onDragEnd closes the tab only while mSwipeEnabled is still set, so a drop, which
 * clears that flag, never deletes the tab.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;

class DialogTabMini$TabGrid$6 implements TabDragHelper.TabDragListener {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$6(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void onDragStateChanged(int i) {
        // State 1 re-arms swipe from the swipe-delete preference. State 2 turns swipe off and
        // marks a drag, which makes TabGrid$5 ignore clicks.
        if (i == 1) {
            this.grid.dialog.mSwipeEnabled = PrefZone.swipeDelete;
            this.grid.dialog.mDragging = false;
        } else if (i == 2) {
            this.grid.dialog.mSwipeEnabled = false;
            this.grid.dialog.mDragging = true;
        } else if (i == 0) {
            // On state 0 the adapter is refreshed and the dialog marked changed only if a drag was
            // under way; the drag flag is cleared in either case.
            if (this.grid.adapter != null) {
                if (this.grid.dialog.listener != null) {
                    if (this.grid.dialog.mDragging) {
                        this.grid.adapter.refreshItems();
                        this.grid.dialog.isChanged = true;
                    }
                    this.grid.dialog.mDragging = false;
                }
            }
        }

    }

    @Override
    public final boolean onDragMove(int i, int j) {
        if (this.grid.adapter == null) {
            return false;
        }
        return this.grid.adapter.reorderItem(i, j);
    }

    @Override
    public final void onDragDrop(int i, int j) {
        if (this.grid.adapter == null) {
            return;
        }
        // Clearing mSwipeEnabled here means a later onDragEnd for the same item leaves the tab
        // open.
        this.grid.dialog.setPressedItem(-1, false, this.grid.isSecret);
        this.grid.adapter.moveItem(i, j);
        this.grid.dialog.isChanged = true;
        this.grid.dialog.mSwipeEnabled = false;
        this.grid.dialog.mDragging = false;
    }

    @Override
    public final void onDragEnd(int i) {
        if (this.grid.dialog.mSwipeEnabled) {
            this.grid.dialog.mSwipeEnabled = false;
            this.grid.closeTab(i);
        }

    }

    @Override
    public final void onSwipeProgress(int i) {
        this.grid.dialog.mSwipeProgress = i;
    }
}
