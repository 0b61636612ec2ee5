/*
 * When a popup menu is dismissed, closes the view's mGroupPopupMenu and sets the field to null, so
 * the field is null once the group menu is gone.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListSecondaryMenuDismissListener implements PopupMenu.OnDismissListener {

    public final MainListView mMainView;

    public MainListSecondaryMenuDismissListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void onDismiss(PopupMenu view) {
        if (mMainView.mGroupPopupMenu != null) {
            mMainView.mGroupPopupMenu.dismiss();
            mMainView.mGroupPopupMenu = null;
        }
    }
}
