/*
 * Dismiss listener for the list type popup. It dismisses and nulls typePopup so that the next tap
 * on option 0 in DialogTabMini$11 builds a fresh popup.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

class DialogTabMini$14 implements PopupMenu.OnDismissListener {
	public final DialogTabMini dialog;

	public DialogTabMini$14(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onDismiss(PopupMenu menu) {
		if (this.dialog.typePopup != null) {
			this.dialog.typePopup.dismiss();
			this.dialog.typePopup = null;
		}
	}
}
