/*
 * Progress callback for the bookmark move dialog. onMoveStart refreshes the list with
 * refreshList(-1, false, true). onMoveFinished sets moved, leaves edit mode if needed, switches to
 * the destination path and asks listTask to select the moved ids there.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogWebBookMove;

import java.util.ArrayList;

class MainListView2$45 implements DialogWebBookMove.BookMoveListener {
    public final MainListView2 listView;

    public MainListView2$45(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onMoveStart() {
        this.listView.refreshList(-1, false, true);
    }

    @Override
    public final void onMoveFinished(String selPath, ArrayList selIds) {
        this.listView.moved = true;
        if (this.listView.isEditing) {
            this.listView.doneEdit();
        }
        if (this.listView.listTask != null) {
            this.listView.currentPath = selPath;
            this.listView.setPath(selPath);
            this.listView.updating = true;
            // hasSelection is true only for a non-null, non-empty id list; an empty result still
            // calls setSelection with selPath.
            boolean z = selIds != null && !selIds.isEmpty();
            this.listView.hasSelection = z;
            this.listView.listTask.setSelection(selPath, null, selIds, true);
        }
    }
}
