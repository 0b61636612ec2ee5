/*
 * Dismiss listener for the sort dialog from MainListView2$34; it calls clearSortDialog on the
 * owning list however the dialog was closed.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$40 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$40(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listView.clearSortDialog();
    }
}
