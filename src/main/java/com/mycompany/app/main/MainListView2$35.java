/*
 * Dismiss listener that dismisses and nulls the shared popupMenu field of MainListView2. A second
 * call finds null and does nothing.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListView2$35 implements PopupMenu.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$35(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        if (this.listView.popupMenu != null) {
            this.listView.popupMenu.dismiss();
            this.listView.popupMenu = null;
        }
    }
}
