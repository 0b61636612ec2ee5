/*
 * Folder-pick callback for the book list dialog; it clears that dialog first. Picking a folder
 * that isSameUrl matches with startDir only refreshes the list. Any other folder runs startAction
 * with code 3, the chosen path and the captured items. targetType is fixed at 3 in the
 * constructor, so that branch runs whenever the paths differ, and onBookAction does nothing.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogWebBookList;

import java.util.List;

class MainListView2$43 implements DialogWebBookList.BookListListener {
    public final MainListView2 listView;
    public final String startDir;
    public final int targetType;
    public final List items;

    public MainListView2$43(MainListView2 list, String str, List list2) {
        this.listView = list;
        this.startDir = str;
        this.targetType = 3;
        this.items = list2;
    }

    @Override
    public final void onBookAction(int i, String str) {
    }

    @Override
    public final void onBookSelected(String str) {
        this.listView.clearBookListDialog();
        if (MainUtil.isSameUrl(this.startDir, str)) {
            this.listView.refreshList(-1, false, true);
        } else if (this.targetType == 3) {
            MainListView2.startAction(this.targetType, this.listView, str, this.items);
        }
    }
}
