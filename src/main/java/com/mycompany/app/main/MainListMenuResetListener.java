/*
 * When an item or group popup menu closes, runs the view's dismissChildPopup, the same call the
 * more listener makes before opening a new menu.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListMenuResetListener implements PopupMenu.OnDismissListener {

    public final MainListView mMainView;

    public MainListMenuResetListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void onDismiss(PopupMenu view) {
        mMainView.dismissChildPopup();
    }
}
