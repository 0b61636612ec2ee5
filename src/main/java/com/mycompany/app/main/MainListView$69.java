/*
 * Forwards the PopupMenu's close to MainListView.dismissChildPopup, whether the menu closed by a
 * pick or was cancelled.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListView$69 implements PopupMenu.OnDismissListener {
    public final MainListView mainListView;

    public MainListView$69(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        mainListView.dismissChildPopup();
    }
}
