/*
 * Calls MainListView.dismissSetDown whenever the attached dialog closes, by any route, so the list
 * view can release it.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView$94 implements DialogInterface.OnDismissListener {
    public final MainListView mainListView;

    public MainListView$94(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        mainListView.dismissSetDown();
    }
}
