/*
 * Clears the current search once the full-settings dialog reports that its changes were applied.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetFull;

class MainListView$102 implements DialogSetFull.DialogApplyListener {
    public final MainListView listView;

    public MainListView$102(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onApply() {
        this.listView.clearSearch();
    }
}
