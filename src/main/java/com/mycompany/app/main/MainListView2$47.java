/*
 * Progress callback for the delete dialog. onDeleteStart refreshes the list with refreshList(-1,
 * false, true). onDeleteEnd sets deleted, leaves edit mode if needed and calls
 * listTask.setSelection with null path and ids and true.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogDeleteBook;

class MainListView2$47 implements DialogDeleteBook.DeleteBookListener {
    public final MainListView2 listView;

    public MainListView2$47(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onDeleteStart() {
        this.listView.refreshList(-1, false, true);
    }

    @Override
    public final void onDeleteEnd() {
        this.listView.deleted = true;
        if (this.listView.isEditing) {
            this.listView.doneEdit();
        }
        if (this.listView.listTask != null) {
            this.listView.listTask.setSelection(null, null, null, true);
        }
    }
}
