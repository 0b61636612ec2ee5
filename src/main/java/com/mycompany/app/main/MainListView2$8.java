/*
 * Click handler that checks or unchecks every row at once while the adapter is in drag mode, then
 * refreshes the check title and buttons.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$8 implements View.OnClickListener {
    public final MainListView2 view;

    public MainListView2$8(MainListView2 this$0) {
        this.view = this$0;
    }

    @Override
    public final void onClick(View v) {
        // Acts only when the edit frame exists, no work is busy, and the empty view exists and is
        // not VISIBLE (0).
        if (this.view.editFrame != null && !this.view.isBusy() && this.view.emptyView != null && this.view.emptyView.getVisibility() != 0) {
            if (this.view.listAdapter != null && this.view.listAdapter.dragMode) {
                // If every row is already checked, all are unchecked; otherwise all are checked.
                boolean checkAll = !this.view.listAdapter.isAllChecked();
                this.view.listAdapter.setAllChecked(checkAll);
                this.view.updateCheckTitle();
                this.view.updateCheckButtons();
            }
        }
    }
}
