/*
 * Save callback for the bookmark edit dialog opened from MainListView2$36. It ends edit mode if
 * active, switches the list to the saved item's path, and asks listTask to select the saved id
 * there. getIcon returns null, so this listener supplies no icon.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookEdit;

import java.util.ArrayList;

class MainListView2$41 implements DialogWebBookEdit.BookEditListener {
    public final MainListView2 listView;

    public MainListView2$41(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onSaved(long id, String path, String title) {
        if (this.listView.isEditing) {
            this.listView.doneEdit();
        }
        if (this.listView.listTask != null) {
            this.listView.currentPath = path;
            this.listView.setPath(path);
            this.listView.updating = true;
            this.listView.hasSelection = true;
            // The id goes into a one-element list because setSelection takes a list of ids.
            ArrayList stringId = new ArrayList();
            stringId.add(Long.valueOf(id));
            this.listView.listTask.setSelection(path, null, stringId, true);
        }
    }

    @Override
    public final Bitmap getIcon() {
        return null;
    }
}
