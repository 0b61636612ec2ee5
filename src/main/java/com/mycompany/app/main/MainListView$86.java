/*
 * After the dialog applies, a negative item id clears the search and reloads the whole list; zero
 * or above reloads only that item by id.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetFull;

class MainListView$86 implements DialogSetFull.DialogApplyListener {
    public final MainListView mainListView;
    public final long itemId;

    public MainListView$86(MainListView mainListView, long itemId) {
        this.mainListView = mainListView;
        this.itemId = itemId;
    }

    @Override
    public final void onApply() {
        if (itemId < 0L) {
            mainListView.clearSearch();
        } else {
            mainListView.reloadItem(itemId, false);
        }
    }
}
