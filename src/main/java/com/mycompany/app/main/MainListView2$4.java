/*
 * Click listener that forwards a tap to the list listener's onClear and does nothing when no
 * listener is set.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$4 implements View.OnClickListener {
    public final MainListView2 listView;

    public MainListView2$4(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onClick(View view) {
        if (this.listView.listener != null) {
            this.listView.listener.onClear();
        }
    }
}
