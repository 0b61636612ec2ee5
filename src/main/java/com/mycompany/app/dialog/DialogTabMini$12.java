/*
 * Dismiss listener for the options menu popup. On dismissal it dismisses any popup still held in
 * menuPopup and clears that field.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

class DialogTabMini$12 implements PopupMenu.OnDismissListener {
	public final DialogTabMini dialog;

	public DialogTabMini$12(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onDismiss(PopupMenu menu) {
		if (this.dialog.menuPopup != null) {
			this.dialog.menuPopup.dismiss();
			this.dialog.menuPopup = null;
		}
	}
}
