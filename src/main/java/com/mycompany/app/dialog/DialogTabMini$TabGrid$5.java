/*
 * Routes tab-grid adapter events from WebTabAdapter to the owning DialogTabMini and its TabGrid.
 * In edit mode a click toggles a check. Otherwise a click opens a popup of the item's child tabs,
 * or reports the tab's flat index to the dialog listener and dismisses. A long click marks the
 * pressed item and may start a drag through the grid's touch helper. Clicks read the dialog's
 * mDragging flag, which TabGrid$6 sets and clears, so clicks arriving during a drag are dropped.
 * Group editing opens a DialogTabEdit seeded from the first child's title and color.
 */
package com.mycompany.app.dialog;

import android.view.View;
import android.widget.PopupWindow;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

class DialogTabMini$TabGrid$5 implements WebTabAdapter.WebTabListener {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$5(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void onSelectionChanged() {
        // The pager's touch is locked only when the swipe-delete preference is on and touch is not
        // already blocked, so the lock is set once rather than on every selection change.
        if (PrefZone.swipeDelete) {
            if (!this.grid.dialog.isTouchBlocked() && this.grid.dialog.mViewPager != null) {
                this.grid.dialog.mViewPager.setBlockTouch(true);
            }
        }
    }

    @Override
    public final void onItemClick(WebTabAdapter.WebTabHolder holder, int index) {
        if (this.grid.dialog.mDragging) {
            return;
        }
        if (this.grid.adapter == null || this.grid.dialog.listener == null) {
            return;
        }
        // In edit mode a click only flips the check mark. The counter is then rewritten as checked
        // over total, for example "2 / 7", and the select-all box is synced to whether every tab
        // is checked.
        if (this.grid.adapter.mEditMode) {
            this.grid.adapter.toggleChecked(index);
            this.grid.dialog.refreshView();
            if (this.grid.dialog.mCountView != null) {
                this.grid.dialog.mCountView.setText(this.grid.adapter.getCheckedCount() + " / " + this.grid.adapter.getTabCount());
            }

            if (this.grid.dialog.mCheckAll != null) {
                this.grid.dialog.mCheckAll.setChecked(this.grid.adapter.isAllChecked(), true);
            }

        } else {
            WebTabAdapter.WebTabItem webTabItem = this.grid.adapter.getItem(index);
            if (webTabItem != null) {
                // An item with children is a group. The popup origin defaults to the centre of
                // mainLayout and is replaced by the centre of the clicked cell when its view
                // exists.
                if (webTabItem.children != null) {
                    int width = this.grid.dialog.mainLayout.getWidth() / 2;
                    int height = this.grid.dialog.mainLayout.getHeight() / 2;
                    if (holder.itemView != null) {
                        width = holder.itemView.getWidth() / 2;
                        // Despite its name, left holds half the cell height and becomes the
                        // vertical offset to the cell centre.
                        int left = holder.itemView.getHeight() / 2;
                        int[] location = new int[2];
                        holder.itemView.getLocationOnScreen(location);

                        int x = location[0] + width;
                        int y = location[1] + left;
                        location = new int[2];
                        this.grid.dialog.mainLayout.getLocationOnScreen(location);
                        // Example: a cell 300 wide at screen x 200 gives a centre at 350. With
                        // mainLayout at screen x 0, width becomes 350. A cell 400 tall at screen y
                        // 600 gives 800, and minus a status bar of 60 that makes height 740.
                        width = x - location[0];
                        height = y - MainApp.STATUS_BAR_HEIGHT;
                        // In right-to-left layouts the horizontal origin is mirrored. With
                        // mainLayout 1080 wide, 350 becomes 730.
                        if (MainUtil.isRtl(this.grid.dialog.context)) {
                            width = this.grid.dialog.mainLayout.getWidth() - width;
                        }
                    }

                    // 하위 탭 목록을 팝업으로 표시
                    DialogTabMini dialogTabMini = this.grid.dialog;
                    List<WebTabAdapter.WebTabItem> children = webTabItem.children;
                    long selectedId = this.grid.adapter.mSelectedId;
                    int selectedTabIndex = this.grid.adapter.mSelectedTabIndex;
                    // Nothing opens without an activity or while another popup is showing. Any
                    // earlier sub view is closed first, so only one sub popup exists at a time.
                    if (dialogTabMini.activity != null && !dialogTabMini.isPopupShown()) {
                        dialogTabMini.closeSubView();
                        dialogTabMini.setContentVisible(false);
                        dialogTabMini.mSubDismissed = false;
                        dialogTabMini.mSubView = (TabSubView) View.inflate(dialogTabMini.context, R.layout.dialog_tab_sub, null);
                        dialogTabMini.mSubView.setFilterColor(MainUtil.getFilterColor());
                        dialogTabMini.mSubView.initSubView(dialogTabMini.activity, width, height, index, children,
                                selectedId, selectedTabIndex, dialogTabMini.isSecret, new DialogTabMini$22(dialogTabMini));
                        // The popup fills the screen: -1 is the MATCH_PARENT size. The sub view
                        // draws the child list from the width and height origin passed to
                        // initSubView.
                        dialogTabMini.mSubPopup = new PopupWindow(dialogTabMini.mSubView, -1, -1);
                        dialogTabMini.mSubPopup.showAtLocation(dialogTabMini.mainLayout, 0, 0, 0);
                        dialogTabMini.mSubView.startShow();
                        // In stay-open mode the sub view is locked, and an outside touch no longer
                        // cancels the dialog.
                        if (dialogTabMini.mStayOpen) {
                            dialogTabMini.mSubView.setLocked();
                            dialogTabMini.setCanceledOnTouchOutside(false);
                        }
                    }
                    // Returning here keeps a group click from also selecting a tab and dismissing
                    // the dialog.
                    return;
                }

                this.grid.dialog.listener.onTabSelected(webTabItem.flatIndex, this.grid.isSecret);
                this.grid.dialog.dismiss();
            }

        }
    }

    @Override
    public final void onItemLongClick(WebTabAdapter.WebTabHolder holder, int index) {
        if (this.grid.dialog.mDragging) {
            return;
        }
        if (this.grid.adapter == null) {
            return;
        }
        if (!this.grid.adapter.mEditMode) {
            this.grid.dialog.setPressedItem(index, true, this.grid.isSecret);
        }

        WebTabAdapter.WebTabItem webTabItem = this.grid.adapter.getItem(index);
        if (webTabItem == null) {
            return;
        }
        // Only items whose itemType is 0 can be dragged; other items get the pressed state but no
        // drag.
        if (webTabItem.itemType == 0 && this.grid.touchHelper != null) {
            this.grid.touchHelper.startDrag(holder);
            MainUtil.startDragFeedback(holder);
        }

    }

    @Override
    public final void onEditClick(int index) {
        DialogTabMini.TabGrid grid = this.grid;
        DialogTabMini dialogTabMini = grid.dialog;
        if (dialogTabMini.activity == null) {
            return;
        } else if (dialogTabMini.isPopupShown()) {
            return;
        } else {
            dialogTabMini.closeEditDialog();
            WebTabAdapter item = dialogTabMini.getAdapter(dialogTabMini.isSecret);
            if (item == null) {
                return;
            }
            WebTabAdapter.WebTabItem webTabItem = item.getItem(index);
            if (webTabItem != null) {
                // Editing needs a non-empty child list, because the first child supplies the title
                // and color given to DialogTabEdit.
                if (webTabItem.children == null || webTabItem.children.isEmpty()) {
                    return;
                }
                WebTabAdapter.WebTabItem item2 = webTabItem.children.get(0);
                if (item2 == null) {
                    return;
                }
                List<WebTabAdapter.WebTabItem> items = item.mDisplayItems;
                if (items != null && !items.isEmpty()) {
                    // The mini dialog's content is hidden while the edit dialog is shown.
                    // DialogTabMini$21 runs when the edit dialog is dismissed.
                    dialogTabMini.setContentVisible(false);
                    DialogTabEdit dialogTabEdit = new DialogTabEdit(dialogTabMini.activity, items, webTabItem.children,
                            item2.title, item2.color, new DialogTabMini$20(dialogTabMini, index));
                    dialogTabMini.mEditDialog = dialogTabEdit;
                    dialogTabEdit.setOnDismissListener(new DialogTabMini$21(dialogTabMini));
                    dialogTabMini.mEditDialog.show();
                }
            }

        }
    }

    @Override
    public final void onDeleteClick(int index) {
        this.grid.closeTab(index);
    }
}
