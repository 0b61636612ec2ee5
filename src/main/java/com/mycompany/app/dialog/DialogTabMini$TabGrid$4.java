/*
 * Layout manager for a tab grid. It refreshes the adapter's selection once after items are added
 * or removed, gated by the grid's needUpdate flag.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.view.MyLinearLayoutManager;

class DialogTabMini$TabGrid$4 extends MyLinearLayoutManager {
	public final DialogTabMini.TabGrid grid;

	public DialogTabMini$TabGrid$4(final DialogTabMini.TabGrid grid, final int orientation) {
		super(orientation);
		this.grid = grid;
	}

	@Override
	public void onItemsAdded(RecyclerView recyclerView, int dx, int dy) {
		// Only the first add or remove after needUpdate is set calls updateSelection, with true
		// for adds and false for removals. The flag is cleared first, so any later callback skips
		// the update.
		if (this.grid.needUpdate) {
			this.grid.needUpdate = false;
			if (this.grid.adapter != null) {
				this.grid.adapter.updateSelection(true);
            }
		}
	}

	@Override
	public void onItemsRemoved(RecyclerView recyclerView, int dx, int dy) {
		if (this.grid.needUpdate) {
			this.grid.needUpdate = false;
			if (this.grid.adapter != null) {
				this.grid.adapter.updateSelection(false);
            }
		}
	}

	@Override
	public void onLayoutCompleted(RecyclerView.State state) {
		// Every completed layout clears needUpdate, so a pending update is dropped if no add or
		// remove event arrived before the layout finished.
		super.onLayoutCompleted(state);
		this.grid.needUpdate = false;
	}
}
