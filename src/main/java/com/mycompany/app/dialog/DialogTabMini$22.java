/*
 * Receives events from the tab sub view and applies them to the adapter for the dialog's current
 * mode, secret or normal. Most handlers stop early when the dialog's listener or adapter is null.
 * They then update the adapter and redraw the tab at the given position through
 * DialogTabMini.refreshTab. Removal instead moves to the background thread DialogTabMini$22$1,
 * whose result comes back on the main layout's thread.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.web.WebTabAdapter;

class DialogTabMini$22 implements TabSubView.TabSubListener {
	public final DialogTabMini dialog;

	public DialogTabMini$22(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public void onTabNoop(boolean checked)
	{
		// Check changes are forwarded to miniListener only while the dialog is not dismissed.
		if (this.dialog.isDismissed) {
			return;
        }
		if (this.dialog.miniListener != null) {
			this.dialog.miniListener.onCheckChanged(checked);
        }
	}

	@Override
	public void onTabMoved(int position, int childPosition)
	{
		if (this.dialog.listener == null) {
			return;
        }
		WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		// Moving a child out of a tab removes it from the adapter and marks the dialog changed,
		// but no tab is redrawn here.
		adapter.removeChildItem(position, childPosition);
		this.dialog.isChanged = true;
	}

	@Override
	public void onTabDeleted(int position)
	{
		if (this.dialog.listener == null) {
			return;
        }
		WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		// Deleting and closing both reload the adapter's items before the tab is redrawn, so the
		// redraw uses the new list.
		adapter.refreshItems();
		DialogTabMini.refreshTab(this.dialog, position);
	}

	@Override
	public void onTabMuted(int position, boolean newTab)
	{
		if (this.dialog.listener == null) {
			return;
        }
		WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		// The mute change is saved through saveTabs, with newTab and false, before the tab is
		// redrawn.
		adapter.saveTabs(newTab, false);
		DialogTabMini.refreshTab(this.dialog, position);
	}

	@Override
	public void onTabClosed(int position)
	{
		if (this.dialog.listener == null) {
			return;
        }
		WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		adapter.refreshItems();
		DialogTabMini.refreshTab(this.dialog, position);
	}

	@Override
	public void onTabOpened(int index)
	{
		if (this.dialog.listener == null) {
			return;
        }
		// Opening a tab selects it in the current mode and closes the whole dialog.
		this.dialog.listener.onTabSelected(index, this.dialog.isSecret);
		this.dialog.dismiss();
	}

	@Override
	public void onTabRemove(int index)
	{
		// The removal work runs off the main thread. This method checks nothing itself, and the
		// thread checks for a null adapter.
		Thread thread = new DialogTabMini$22$1(this, index);
		thread.start();
	}

	@Override
	public void onTabReset()
	{
		if (this.dialog.listener == null) {
			return;
        }
		WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		// Unlike the other handlers, reset redraws no tab; it only calls the adapter.
		adapter.deletePending();
	}

	@Override
	public void onTabBack()
	{
		this.dialog.closeTabSub();
	}
}
