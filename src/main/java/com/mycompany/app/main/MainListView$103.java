/*
 * Calls dismissSetPms on the list view whenever the dialog it is attached to is dismissed.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView$103 implements DialogInterface.OnDismissListener {
    public final MainListView listView;

    public MainListView$103(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.listView.dismissSetPms();
    }
}
