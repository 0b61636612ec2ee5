/*
 * Save callback for the memo dialog opened from MainListView2$36: it ends edit mode if active and
 * asks listTask to select the saved id. Unlike MainListView2$41, it passes a null path and leaves
 * currentPath untouched. getIcon returns null.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookEdit;

import java.util.ArrayList;

class MainListView2$49 implements DialogWebBookEdit.BookEditListener {
    public final MainListView2 listView;

    public MainListView2$49(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onSaved(long id, String path, String title) {
        if (this.listView.isEditing) {
            this.listView.doneEdit();
        }
        if (this.listView.listTask != null) {
            this.listView.updating = true;
            this.listView.hasSelection = true;
            ArrayList stringId = new ArrayList();
            stringId.add(Long.valueOf(id));
            this.listView.listTask.setSelection(null, null, stringId, true);
        }
    }

    @Override
    public final Bitmap getIcon() {
        return null;
    }
}
