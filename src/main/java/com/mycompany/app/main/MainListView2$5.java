/*
 * Click listener that passes the clicked view to the list listener's onViewSelected and ignores
 * the click when no listener is set.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$5 implements View.OnClickListener {
    public final MainListView2 listView;

    public MainListView2$5(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onClick(View view) {
        if (this.listView.listener != null) {
            this.listView.listener.onViewSelected(view);
        }
    }
}
