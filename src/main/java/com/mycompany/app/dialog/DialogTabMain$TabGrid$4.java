/*
 * Grid layout manager for a TabGrid that runs a deferred selection update on the first items added
 * or removed after grid.pendingUpdate is set. The flag is cleared before the update, so each time
 * it is set, at most one update runs. A completed layout also clears it, so a layout pass that
 * adds or removes no items drops the pending update.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.web.WebTabAdapter;

class DialogTabMain$TabGrid$4 extends GridLayoutManager {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$4(DialogTabMain.TabGrid grid, int spanCount) {
        super(null, spanCount);
        this.grid = grid;
    }

    @Override
    public final void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // The base method runs first, so the grid has handled the change before the selection
        // update.
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        if (grid.pendingUpdate) {
            grid.pendingUpdate = false;
            WebTabAdapter adapter = grid.adapter;
            if (adapter != null) {
                // Additions pass true to updateSelection; removals pass false.
                adapter.updateSelection(true);
            }
        }
    }

    @Override
    public final void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        if (grid.pendingUpdate) {
            grid.pendingUpdate = false;
            WebTabAdapter adapter = grid.adapter;
            if (adapter != null) {
                adapter.updateSelection(false);
            }
        }
    }

    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        grid.pendingUpdate = false;
    }
}
