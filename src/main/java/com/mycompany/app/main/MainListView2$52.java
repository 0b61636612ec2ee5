/*
 * Dismiss listener that has the owning list view clear its download dialog whenever that dialog
 * closes.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView2$52 implements DialogInterface.OnDismissListener {
    public final MainListView2 view;

    public MainListView2$52(MainListView2 this$0) {
        this.view = this$0;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.view.clearDownDialog();
    }
}
