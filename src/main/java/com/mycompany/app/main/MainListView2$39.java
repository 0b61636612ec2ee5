/*
 * Apply callback for the sort dialog opened from MainListView2$34. It re-evaluates drag support,
 * which is off only for list type 17 when PrefList.dragEnabled is false, and reloads the current
 * path through listTask. All of this is skipped if the inner list view is null.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefList;

class MainListView2$39 implements DialogSetFull.DialogApplyListener {
    public final MainListView2 listView;

    public MainListView2$39(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onApply() {
        if (this.listView.listView != null) {
            this.listView.listView.setDragEnabled(this.listView.listType != 17 || PrefList.dragEnabled);
            if (this.listView.listTask != null) {
                this.listView.listTask.loadPath(null, true, false);
            }
        }
    }
}
