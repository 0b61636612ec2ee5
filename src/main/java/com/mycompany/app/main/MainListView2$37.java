/*
 * Dismiss listener for the item popup from MainListView2$30: it dismisses and nulls itemMenu. This
 * is needed because showItemMenu builds a new menu only while itemMenu is null.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListView2$37 implements PopupMenu.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$37(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        if (this.listView.itemMenu != null) {
            this.listView.itemMenu.dismiss();
            this.listView.itemMenu = null;
        }
    }
}
