/*
 * Dismiss listener for the bookmark move dialog that calls clearBookMoveDialog on the owning list
 * each time the dialog closes.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$46 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$46(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listView.clearBookMoveDialog();
    }
}
