/*
 * Dismiss listener that sends any dismissal of the full settings dialog to closeSetFull, the same
 * cleanup that DialogTabMini$20 runs after apply.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

class DialogTabMini$21 implements DialogInterface.OnDismissListener {
	public final DialogTabMini dialog;

	public DialogTabMini$21(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.dialog.closeSetFull();
	}
}
