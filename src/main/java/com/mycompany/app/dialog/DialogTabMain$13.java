/*
 * Applies a list type chosen in the popup that DialogTabMain$11 builds. It maps the item id to a
 * value, stores it, rebuilds the layout, and resets the padding of both grids' content views to
 * suit the new type.
 */
package com.mycompany.app.dialog;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;

class DialogTabMain$13 implements PopupMenu.OnMenuItemClickListener {
    public final DialogTabMain main;
    public final int count;

    public DialogTabMain$13(DialogTabMain main) {
        this.main = main;
        count = 3;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Item ids are 0 to 2, so the modulo by count 3 leaves them unchanged; for example, id 2
        // gives position 2 and LIST_VALUES[2].
        int position = item.getItemId() % count;
        int value = DialogTabMain.LIST_VALUES[position];
        // Picking the type already in use returns early, skipping both the save and the layout
        // rebuild.
        if (PrefZone.mTabListType == value) {
            return true;
        }
        PrefZone.mTabListType = value;
        PrefSet.setInt(main.context, 15, value, "mTabListType");
        main.updateLayout();
        if (main.normalGrid != null && main.normalGrid.contentView != null) {
            // Type 0 gets horizontal padding only and every other type gets vertical padding only;
            // for example, type 0 sets left and right to listPaddingHorizontal and top and bottom
            // to 0.
            if (PrefZone.mTabListType != 0) {
                main.normalGrid.contentView.setPadding(0, MainApp.listPaddingVertical, 0, MainApp.listPaddingVertical);
            } else {
                main.normalGrid.contentView.setPadding(MainApp.listPaddingHorizontal, 0, MainApp.listPaddingHorizontal, 0);
            }
        }
        if (main.secretGrid != null && main.secretGrid.contentView != null) {
            if (PrefZone.mTabListType != 0) {
                main.secretGrid.contentView.setPadding(0, MainApp.listPaddingVertical, 0, MainApp.listPaddingVertical);
            } else {
                main.secretGrid.contentView.setPadding(MainApp.listPaddingHorizontal, 0, MainApp.listPaddingHorizontal, 0);
            }
        }
        return true;
    }
}
