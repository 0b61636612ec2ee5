/*
 * Dismiss listener for the book list dialog; it calls clearBookListDialog, the same cleanup
 * MainListView2$43 runs when a folder is chosen.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$44 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$44(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listView.clearBookListDialog();
    }
}
