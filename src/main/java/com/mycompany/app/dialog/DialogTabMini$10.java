/*
 * Click listener that opens the tab mini dialog's delete confirmation by calling
 * DialogTabMini.showDeleteDialog with this dialog and a null second argument.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogTabMini$10 implements View.OnClickListener {
	public final DialogTabMini dialog;

	public DialogTabMini$10(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		DialogTabMini.showDeleteDialog(this.dialog, null);
	}
}
