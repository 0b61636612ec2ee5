/*
 * Dismiss listener that tears down the delete dialog. If a sub-delete is still pending, it clears
 * the flag and cancels the sub-delete on the grid for the current mode. The flag is still set only
 * when DialogTabMini$18 has not already cleared it on confirm.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

class DialogTabMini$19 implements DialogInterface.OnDismissListener {
	public final DialogTabMini dialog;

	public DialogTabMini$19(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.dialog.dismissDeleteDialog();
		if (this.dialog.subDeletePending) {
			this.dialog.subDeletePending = false;
			if (this.dialog.isSecret) {
				if (this.dialog.secretGrid != null) {
					this.dialog.secretGrid.cancelSubDelete();
                }
            } else {
				if (this.dialog.normalGrid != null) {
					this.dialog.normalGrid.cancelSubDelete();
                }
            }
		}
	}
}
