/*
 * Calls toggleSelectAll on the list view for each click on the view it is attached to.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$13 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$13(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        this.listView.toggleSelectAll();
    }
}
