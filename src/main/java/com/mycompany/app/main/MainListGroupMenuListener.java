/*
 * Handles the delete menu opened on a group row; both actions work on every child of the group at
 * the captured position, fetched from the list adapter at click time.
 */
package com.mycompany.app.main;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MainListGroupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainListView mMainView;

    public final int position;
    public final MainItem.GroupItem groupItem;

    public MainListGroupMenuListener(MainListView mainView, int position, MainItem.GroupItem groupItem) {
        mMainView = mainView;
        this.position = position;
        this.groupItem = groupItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Item 7 opens the delete dialog with the group title when mIsSingleDelete is set, and the
        // file-delete flow otherwise. Item 8 always opens the delete dialog with false as its last
        // argument. Any other id returns false, so the click is not consumed.
        if (itemId == 7) {
            if (mMainView.mListAdapter == null) {
                return true;
            }
            if (mMainView.mIsSingleDelete) {
                MainListView.showDeleteDialog(mMainView, mMainView.mListAdapter.getChildList(position),
                        groupItem.title, true);
            } else {
                MainListView.showFileDelete(mMainView, mMainView.mListAdapter.getChildList(position));
            }
            return true;
        } else if (itemId == 8) {
            if (mMainView.mListAdapter == null) {
                return true;
            }
            MainListView.showDeleteDialog(mMainView, mMainView.mListAdapter.getChildList(position),
                    groupItem.title, false);
            return true;
        }
        return false;
    }
}
