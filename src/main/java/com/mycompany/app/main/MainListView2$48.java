/*
 * Dismiss listener for the delete dialog that calls clearDeleteDialog on the owning list each time
 * the dialog closes.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$48 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$48(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listView.clearDeleteDialog();
    }
}
