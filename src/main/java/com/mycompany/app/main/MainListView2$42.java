/*
 * Dismiss listener for the bookmark edit dialog: it dismisses the dialog if still showing and then
 * nulls editDialog. This is the same cleanup MainListView2$36 does before opening a new one.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$42 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$42(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.listView.editDialog != null && this.listView.editDialog.isShowing()) {
            this.listView.editDialog.dismiss();
        }
        this.listView.editDialog = null;
    }
}
