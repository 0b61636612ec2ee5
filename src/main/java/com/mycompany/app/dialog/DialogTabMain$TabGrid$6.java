/*
 * Relays clicks, long clicks, edit requests, deletions and selection changes from the tab grid's
 * adapter to the owning DialogTabMain, reading and writing its shared fields such as dragging,
 * editDialog, subView and listener. A tap in edit mode toggles a check and refreshes the count and
 * the all-check button. A tap on a group item opens a sub view anchored at the tapped cell's
 * center. A tap on a plain item reports it to the listener and closes the dialog. Long clicks
 * select the item and can start a drag.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

class DialogTabMain$TabGrid$6
implements WebTabAdapter.WebTabListener {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$6(DialogTabMain.TabGrid tabGrid) {
        this.grid = tabGrid;
    }

    @Override
    public final void onDeleteClick(int n) {
        this.grid.deleteItem(n);
    }

    @Override
    public final void onEditClick(int n) {
        DialogTabMain main = this.grid.dialog;
        // Nothing opens while the activity is gone or another popup is showing.
        if (main.activity == null || main.isPopupShown()) {
            return;
        }
        // Any previous edit dialog is closed before main.editDialog is replaced.
        main.dismissEditDialog();
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        WebTabAdapter.WebTabItem webTabItem = adapter.getItem(n);
        if (webTabItem == null) {
            return;
        }
        // Only items with a non-empty children list can be edited, and the first child supplies
        // the title and color passed to the edit dialog.
        if (webTabItem.children == null || webTabItem.children.isEmpty()) {
            return;
        }
        WebTabAdapter.WebTabItem firstChild = webTabItem.children.get(0);
        if (firstChild == null) {
            return;
        }
        List<WebTabAdapter.WebTabItem> items = adapter.mDisplayItems;
        if (items == null || items.isEmpty()) {
            return;
        }
        // Controls are disabled while the edit dialog is open. The dismiss listener is attached
        // before show(), so it is registered for every dismissal.
        main.setControlsEnabled(false);
        main.editDialog = new DialogTabEdit(main.activity, items, webTabItem.children, firstChild.title, firstChild.color,
                new DialogTabMain$20(main, n));
        main.editDialog.setOnDismissListener(new DialogTabMain$21(main));
        main.editDialog.show();
    }

    @Override
    public final void onItemClick(WebTabAdapter.WebTabHolder webTabHolder, int n) {
        // Taps are ignored during a drag, and also when there is no adapter or no listener to
        // report to.
        if (this.grid.dialog.dragging) {
            return;
        }
        if (this.grid.adapter == null) {
            return;
        }
        if (this.grid.dialog.listener == null) {
            return;
        }
        // In edit mode a tap only toggles the check state. The count text reads checked over
        // total, for example "3 / 10".
        if (this.grid.adapter.mEditMode) {
            this.grid.adapter.toggleChecked(n);
            this.grid.dialog.updateCheckedCount();
            if (this.grid.dialog.countView != null) {
                this.grid.dialog.countView.setText(this.grid.adapter.getCheckedCount() + " / " + this.grid.adapter.getTabCount());
            }
            if (this.grid.dialog.allCheckButton != null) {
                this.grid.dialog.allCheckButton.setChecked(this.grid.adapter.isAllChecked(), true);
            }
            return;
        }
        WebTabAdapter.WebTabItem webTabItem = this.grid.adapter.getItem(n);
        if (webTabItem == null) {
            return;
        }
        // Any item with a children list, even an empty one, opens a sub view instead of being
        // selected.
        if (webTabItem.children != null) {
            int n2;
            int n3;
            if (webTabHolder.itemView != null) {
                n2 = webTabHolder.itemView.getWidth();
                n3 = webTabHolder.itemView.getHeight();
                int[] arrn = new int[2];
                webTabHolder.itemView.getLocationOnScreen(arrn);
                int n4 = arrn[0];
                int n5 = arrn[1];
                this.grid.dialog.container.getLocationOnScreen(arrn);
                // Converts the cell center to container x. For example, a 200px-wide cell at
                // screen x 500 in a container at screen x 100 gives 100 + 500 - 100 = 500. The y
                // value subtracts the status bar height, not the container offset.
                n2 = n2 / 2 + n4 - arrn[0];
                n3 = n3 / 2 + n5 - MainApp.STATUS_BAR_HEIGHT;
                int n6 = n2;
                // mirror the x position for right-to-left layouts
                if (MainUtil.isLayoutRtl(this.grid.dialog.context)) {
                    n6 = this.grid.dialog.container.getWidth() - n2;
                }
                n2 = n6;
            } else {
                // Without an item view the sub view is anchored at the container's center.
                n2 = this.grid.dialog.container.getWidth() / 2;
                n3 = this.grid.dialog.container.getHeight() / 2;
            }
            DialogTabMain main = this.grid.dialog;
            if (main.activity != null && !main.isPopupShown()) {
                main.removeSubView();
                main.setControlsEnabled(false);
                // Any previous sub view has just been removed, so the change flag starts fresh for
                // the new one.
                main.subViewChanged = false;
                main.subView = (TabSubView) View.inflate(main.context, R.layout.dialog_tab_sub, null);
                main.subView.initSubView(main.activity, n2, n3, n, webTabItem.children, this.grid.adapter.mSelectedId,
                        this.grid.adapter.mSelectedTabIndex, main.isSecret, new DialogTabMain$22(main));
                // The -1 values are MATCH_PARENT, so the sub view fills the container.
                main.container.addView(main.subView, -1, -1);
                main.subView.startShow();
            }
            return;
        }
        // Plain items pass their flatIndex and the grid's selectable flag to the listener, then
        // the dialog closes.
        this.grid.dialog.listener.onTabSelected(webTabItem.flatIndex, this.grid.selectable);
        this.grid.dialog.dismiss();
    }

    @Override
    public final void onItemLongClick(WebTabAdapter.WebTabHolder webTabHolder, int n) {
        WebTabAdapter.WebTabItem webTabItem;
        if (this.grid.dialog.dragging) {
            return;
        }
        if (this.grid.adapter == null) {
            return;
        }
        // Outside edit mode a long press also selects the item. Only items with itemType 0 start a
        // drag, which comes with haptic feedback.
        if (!this.grid.adapter.mEditMode) {
            this.grid.dialog.selectItem(n, true, this.grid.selectable);
        }
        if ((webTabItem = this.grid.adapter.getItem(n)) == null) {
            return;
        }
        if (webTabItem.itemType == 0 && this.grid.touchHelper != null) {
            this.grid.touchHelper.startDrag(webTabHolder);
            MainUtil.performHaptic(webTabHolder);
        }
    }

    @Override
    public final void onSelectionChanged() {
        // This only acts when swipe delete is on and no menu is open. The pager then stops
        // handling touches.
        if (!PrefZone.swipeDelete) {
            return;
        }
        if (!this.grid.dialog.isMenuOpen()) {
            if (this.grid.dialog.pager != null) {
                this.grid.dialog.pager.setBlockTouch(true);
            }
        }
    }
}
