/*
 * Calls MainListView.dismissDeleteBook whenever the attached dialog closes, by any route, so the
 * list view can release it.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView$80 implements DialogInterface.OnDismissListener {
    public final MainListView mainListView;

    public MainListView$80(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        mainListView.dismissDeleteBook();
    }
}
