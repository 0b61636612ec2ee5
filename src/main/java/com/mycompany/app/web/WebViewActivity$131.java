/*
 * Handles the tab group popup menu for the tab at position. Item id 0 opens the group folder
 * through openTabFolder, and any other id opens DialogTabEdit for the group; commandBegin runs
 * before either action.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogTabEdit;

import java.util.ArrayList;

class WebViewActivity$131 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;
    public final int position;

    public WebViewActivity$131(WebViewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.commandBegin();
        int viewId = menuItem.getItemId();
        if (viewId == 0) {
            activity.openTabFolder(position);
        } else {
            editTabGroup(activity, position);
        }
        return true;
    }

    /**
     * Does nothing while the activity is destroyed or busy; otherwise menu dialogs are dismissed
     * even if no group is found. The group is the run of tabs from start sharing the start tab's
     * non-zero time, skipping null entries and stopping at the first tab with another time. Any
     * earlier tab edit dialog is dismissed first. The new one gets the group's title and color,
     * WebViewActivity$243 as its callback and WebViewActivity$244 as its dismiss listener.
     */
    private void editTabGroup(final WebViewActivity activity, int start) {
        if (activity.destroyed || activity.isBusy) {
            return;
        }
        activity.dismissMenuDialogs();
        WebTabAdapter.WebTabItem item = activity.getTabItem(start);
        if (item != null && item.time != 0) {
            ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
            long time = item.time;
            int size = activity.tabItems.size();
            while (start < size) {
                WebTabAdapter.WebTabItem item2 = activity.tabItems.get(start);
                if (item2 != null) {
                    if (item2.time != time) {
                        break;
                    }
                    list.add(item2);
                }
                start++;
            }
            if (list.isEmpty()) {
                return;
            }
            activity.dismissTabEditDialog();
            activity.tabEditDialog = new DialogTabEdit(activity, activity.tabItems,
                    list, item.title, item.color, new WebViewActivity$243(activity));
            activity.tabEditDialog.setOnDismissListener(new WebViewActivity$244(activity));
            activity.tabEditDialog.show();
        }
    }
}
