/*
 * Callbacks from the tab search view that option 5 in DialogTabMini$11 opens.
 */
package com.mycompany.app.dialog;

class DialogTabMini$23 implements DialogTabFind.TabFindListener {
	public final DialogTabMini dialog;

	public DialogTabMini$23(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onDismiss() {
		// When the search closes, the grid for the current mode reloads with true and the dialog
		// is marked changed.
		if (this.dialog.isSecret) {
			if (this.dialog.secretGrid != null) {
				this.dialog.secretGrid.reload(true);
            }
        } else {
			if (this.dialog.normalGrid != null) {
				this.dialog.normalGrid.reload(true);
            }
        }
		this.dialog.isChanged = true;
	}

	@Override
	public final void onTabSelected(int index) {
		if (this.dialog.listener == null) {
			return;
        }
		// Picking a result selects that tab in the current mode and closes the whole dialog.
		// Without a listener nothing happens.
		this.dialog.listener.onTabSelected(index, this.dialog.isSecret);
		this.dialog.dismiss();
	}

	@Override
	public final void onCancel() {
		// Cancel only closes the search view and leaves the grids without a reload.
		this.dialog.closeTabFind();
	}
}
