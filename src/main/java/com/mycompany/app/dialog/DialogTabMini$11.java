/*
 * Handles choices from the tab mini dialog's options menu, dispatched on item ids 0 to 5. Id 0
 * builds a second popup listing tab list types, anchored on the menu button. Ids 1 to 4 each flip
 * a stored boolean preference and save it through PrefSet. Id 5 opens a tab search view. The type
 * popup sends its clicks to DialogTabMini$13 and its dismissal to DialogTabMini$14, which clears
 * the dialog's typePopup field so option 0 can build the popup again.
 */
package com.mycompany.app.dialog;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

class DialogTabMini$11 implements PopupMenu.OnMenuItemClickListener {
	public final DialogTabMini dialog;

	public DialogTabMini$11(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case 0:
				MyButtonImage buttonView = this.dialog.menuButton;
				// A type popup that is already open is left as it is, so repeated taps do not
				// stack popups.
				if (this.dialog.typePopup != null) {
					break;
				}

				if (this.dialog.typePopup != null) {
					this.dialog.typePopup.dismiss();
					this.dialog.typePopup = null;
				}
				if (buttonView != null) {
					// In dark mode the activity is wrapped in the dark menu theme so the popup
					// matches it.
					if (MainApp.isDarkMode) {
						this.dialog.typePopup = new PopupMenu(
								new ContextThemeWrapper(this.dialog.activity, R.style.MenuThemeDark),
								buttonView);
                    } else {
						this.dialog.typePopup = new PopupMenu(this.dialog.activity, buttonView);
                    }

					Menu menu = this.dialog.typePopup.getMenu();
					// Three entries are added with item ids 0 to 2. Each label is looked up
					// through the LIST_VALUES entry at that index, and the entry equal to the
					// current PrefZone.mTabListType is shown checked.
					for (int i = 0; i < 3; i++) {
						int key = DialogTabMain.LIST_VALUES[i];
						menu.add(0, i, 0, DialogTabMain.LIST_LABELS[key])
								.setCheckable(true).setChecked(PrefZone.mTabListType == key);
                    }

					this.dialog.typePopup
							.setOnMenuItemClickListener(new DialogTabMini$13(this.dialog));
					this.dialog.typePopup
							.setOnDismissListener(new DialogTabMini$14(this.dialog));
					this.dialog.typePopup.show();
                }
				break;

			case 1:
				// Mini mode is flipped and saved under mTabMiniMode, and then the dialog is closed
				// rather than refreshed in place.
				PrefZone.tabMiniMode = !PrefZone.tabMiniMode;
				PrefSet.setBoolean(15, this.dialog.context, "mTabMiniMode", PrefZone.tabMiniMode);
				this.dialog.dismiss();
				break;

			case 2:
				// This flag lives in PrefZtwo and is saved under store 16 rather than 15. Both
				// grids reapply it at once, and any grid that is null is skipped.
				PrefZtwo.tabDown2 = !PrefZtwo.tabDown2;
				PrefSet.setBoolean(16, this.dialog.context, "mTabDown2", PrefZtwo.tabDown2);
				if (this.dialog.normalGrid != null) {
					this.dialog.normalGrid.applyTabDown();
                }
				if (this.dialog.secretGrid != null) {
					this.dialog.secretGrid.applyTabDown();
                }
				break;

			case 3:
				PrefZone.swipeDelete = !PrefZone.swipeDelete;
				PrefSet.setBoolean(15, this.dialog.context, "mSwipeDelete", PrefZone.swipeDelete);
				break;

			case 4:
				PrefZone.tabUndelete = !PrefZone.tabUndelete;
				PrefSet.setBoolean(15, this.dialog.context, "mTabUndelete", PrefZone.tabUndelete);
				break;

			case 5:
				// The search view is created only once, and only when a coordinator layout exists
				// to host it. Its callbacks go to DialogTabMini$23.
				if (this.dialog.tabFind == null && this.dialog.coordinatorLayout != null) {
					this.dialog.tabFind = new DialogTabFind(this.dialog.activity, this.dialog.context,
							this.dialog.coordinatorLayout, this.dialog.isSecret, true,
							new DialogTabMini$23(this.dialog));
                }
				break;

			default:
				break;
        }
		// Every id, including unknown ones, reports the click as handled.
		return true;
	}
}
