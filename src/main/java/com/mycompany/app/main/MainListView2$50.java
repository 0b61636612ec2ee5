/*
 * Dismiss listener for the memo edit dialog; it calls clearMemoDialog, which MainListView2$36 also
 * calls before opening a new one.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$50 implements DialogInterface.OnDismissListener {
    public final MainListView2 listView;

    public MainListView2$50(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listView.clearMemoDialog();
    }
}
