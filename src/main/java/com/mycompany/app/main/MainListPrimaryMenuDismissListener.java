/*
 * When a popup menu is dismissed, closes the view's mListPopupMenu and sets the field to null, so
 * a null field means no list menu is open.
 */
package com.mycompany.app.main;

import android.widget.PopupMenu;

class MainListPrimaryMenuDismissListener implements PopupMenu.OnDismissListener {

    public final MainListView mMainView;

    public MainListPrimaryMenuDismissListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void onDismiss(PopupMenu view) {
        if (mMainView.mListPopupMenu != null) {
            mMainView.mListPopupMenu.dismiss();
            mMainView.mListPopupMenu = null;
        }
    }
}
