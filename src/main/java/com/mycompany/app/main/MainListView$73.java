/*
 * When the DialogSetFull dialog applies its change, clears the list view's current search through
 * clearSearch.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetFull;

class MainListView$73 implements DialogSetFull.DialogApplyListener {
    public final MainListView mainListView;

    public MainListView$73(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onApply() {
        mainListView.clearSearch();
    }
}
