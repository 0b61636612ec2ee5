/*
 * Opens the find view on a click while it is closed, and clears any filter on the list task at the
 * same time.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$10 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$10(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        if (!this.listView.mIsFindActive) {
            this.listView.openFindView();
            if (this.listView.mListTask != null) {
                this.listView.mListTask.setFilter(null);
            }

        }
    }
}
