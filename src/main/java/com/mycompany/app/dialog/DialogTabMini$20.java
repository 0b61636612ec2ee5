/*
 * Apply callback for the full settings dialog opened for the tab at position. It closes that
 * dialog, redraws only that item, and asks the listener to update tabs.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefSync;

class DialogTabMini$20 implements DialogSetFull.DialogApplyListener {
	public final DialogTabMini dialog;
	public final int position;

	public DialogTabMini$20(final DialogTabMini dialog, final int position) {
		this.dialog = dialog;
        this.position = position;
	}

	@Override
	public void onApply() {
		if (this.dialog.listener == null) {
			return;
        }
		this.dialog.closeSetFull();
		RecyclerView.Adapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter != null) {
			adapter.notifyItemChanged(this.position);
        }
		
		// updateTabs runs only when the shown list's mode matches the active PrefSync.secretMode.
		if (PrefSync.secretMode == this.dialog.isSecret) {
			this.dialog.listener.updateTabs();
        }
	}
}
