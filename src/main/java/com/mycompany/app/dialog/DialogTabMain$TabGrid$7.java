/*
 * Handles drag callbacks from the tab grid's drag helper, using the dialog's dragging and
 * dragDelete flags to tell a swipe from a move. State 1 sets dragDelete from the swipe delete
 * preference, and state 2 marks a move. State 0 refreshes the items and marks the dialog changed
 * only after a move. onDragEnd deletes the item only while dragDelete is still set.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;

class DialogTabMain$TabGrid$7
implements TabDragHelper.TabDragListener {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$7(DialogTabMain.TabGrid tabGrid) {
        this.grid = tabGrid;
    }

    @Override
    public final void onDragDrop(int n, int n2) {
        if (this.grid.adapter == null) {
            return;
        }
        this.grid.dialog.selectItem(-1, false, this.grid.selectable);
        this.grid.adapter.moveItem(n, n2);
        // A drop finishes the gesture, so both drag flags are cleared and the dialog is marked
        // changed.
        this.grid.dialog.isChanged = true;
        this.grid.dialog.dragDelete = false;
        this.grid.dialog.dragging = false;
    }

    @Override
    public final void onDragEnd(int n) {
        if (!this.grid.dialog.dragDelete) {
            return;
        }
        this.grid.dialog.dragDelete = false;
        this.grid.deleteItem(n);
    }

    @Override
    public final boolean onDragMove(int n, int n2) {
        if (this.grid.adapter == null) {
            return false;
        }
        // The drag helper receives whatever reorderItem returns as the move result.
        return this.grid.adapter.reorderItem(n, n2);
    }

    @Override
    public final void onDragStateChanged(int n) {
        if (n == 1) {
            this.grid.dialog.dragDelete = PrefZone.swipeDelete;
            this.grid.dialog.dragging = false;
        } else if (n == 2) {
            this.grid.dialog.dragDelete = false;
            this.grid.dialog.dragging = true;
        } else if (n == 0) {
            if (this.grid.adapter == null) {
                return;
            }
            if (this.grid.dialog.listener == null) {
                return;
            }
            if (this.grid.dialog.dragging) {
                this.grid.adapter.refreshItems();
                this.grid.dialog.isChanged = true;
            }
            this.grid.dialog.dragging = false;
        }
    }

    @Override
    public final void onSwipeProgress(int n) {
        this.grid.dialog.swipeProgress = n;
    }
}
