/*
 * After the book edit dialog saves, reloads the saved item by id and marks search active only for
 * a positive id. getIcon supplies no icon.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookEdit;

class MainListView$91 implements DialogWebBookEdit.BookEditListener {
    public final MainListView mainListView;

    public MainListView$91(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onSaved(long id, String title, String url) {
        mainListView.mIsSearchActive = id > 0L;
        mainListView.reloadItem(id, false);
    }

    @Override
    public final Bitmap getIcon() {
        return null;
    }
}
