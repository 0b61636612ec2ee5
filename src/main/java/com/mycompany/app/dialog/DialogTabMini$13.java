/*
 * Applies a list type picked from the type popup built by DialogTabMini$11. It stores the type in
 * PrefZone.mTabListType and in saved prefs, then either refreshes or closes the dialog.
 */
package com.mycompany.app.dialog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;

class DialogTabMini$13 implements PopupMenu.OnMenuItemClickListener {
	public final int tabTypeCount = 3;

	public final DialogTabMini dialog;

	public DialogTabMini$13(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Item ids are 0 to 2, so the modulo leaves them unchanged, and each id maps to its
		// LIST_VALUES entry.
		int id = item.getItemId() % tabTypeCount;
		int viewType = DialogTabMain.LIST_VALUES[id];
		if (PrefZone.mTabListType == viewType) {
			return true;
		}

		// Moving between type 0 and any other type closes the dialog; moving between two non-zero
		// types only refreshes the list. For example, going from 0 to 1 dismisses, while going
		// from 1 to another non-zero type refreshes.
		boolean prevGrid = PrefZone.mTabListType == 0;
		boolean curGrid = viewType == 0;

		PrefZone.mTabListType = viewType;
		PrefSet.setInt(this.dialog.context, 15, viewType, "mTabListType");
		if (prevGrid != curGrid) {
			this.dialog.dismiss();
        } else {
			this.dialog.refreshList();
        }
		return true;
	}
}
