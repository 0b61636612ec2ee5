/*
 * Background thread started by onTabRemove. It removes the checked children of the tab at position
 * from the current mode's adapter, then posts the boolean result to the main layout as
 * DialogTabMini$22$1$1.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.web.WebTabAdapter;

class DialogTabMini$22$1 extends Thread {
	public final DialogTabMini$22 listener;
	public final int position;

	public DialogTabMini$22$1(final DialogTabMini$22 listener, final int position) {
		this.listener = listener;
        this.position = position;
	}

	@Override
	public void run() {
		WebTabAdapter adapter = this.listener.dialog.getAdapter(this.listener.dialog.isSecret);
		if (adapter == null) {
			return;
        }
		boolean removed = adapter.removeCheckedChildren(position);
		final View view = this.listener.dialog.mainLayout;
		// Nothing is posted when mainLayout is null, so in that case the sub view never learns the
		// result.
		if (view == null) {
			return;
        }
		view.post(new DialogTabMini$22$1$1(this, removed));
	}
}
