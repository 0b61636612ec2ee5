/*
 * Quick-access listener that reacts only to edit-mode changes, item clicks, item edits and data
 * changes, forwarding each to the activity. Touch, drag, selection, search, menu, add and empty
 * events are ignored.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickView;

class WebViewActivity$235 implements QuickView.QuickViewListener {
    public final WebViewActivity activity;

    @Override
    public final void onTouchState(boolean touching) {
    }

    @Override
    public final void onItemLongClick(QuickAdapter.QuickItem quickItem) {
    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final void onViewClick(View view) {
    }

    @Override
    public final void onDragState(boolean dragging) {
    }

    @Override
    public final void onSearch(int i, String str) {
    }

    @Override
    public final void onAddItem() {
    }

    public WebViewActivity$235(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onItemSelect(QuickAdapter.QuickItem quickItem, boolean selected) {
    }

    @Override
    public final void onEditMode(boolean editMode) {
        WebViewActivity.setQuickEdit(this.activity, editMode);
        // When edit mode ends, the quick bar is shown again with -1 and false passed as they
        // stand.
        if (!editMode) {
            this.activity.showQuickBar(-1, false);
        }
    }

    @Override
    public final void onItemClick(QuickAdapter.QuickItem quickItem) {
        WebViewActivity.openQuickItem(this.activity, quickItem);
    }

    @Override
    public final void onItemEdit(QuickAdapter.QuickItem quickItem, int i) {
        // The index from the quick view goes unchanged to editQuickItem.
        WebViewActivity.editQuickItem(this.activity, quickItem, i);
    }

    @Override
    public final void onShowMenu(int x, int y, int position, String url, int type) {
    }

    @Override
    public final void onDataChanged() {
        // After a data change, both the web view's quick view and the quick search list are
        // refreshed, each only if it exists, so the two show the same items.
        if (this.activity.webView != null) {
            if (this.activity.webView.quickView != null) {
                this.activity.webView.quickView.notifyChanged();
            }
        }
        if (this.activity.quickSearch != null) {
            this.activity.quickSearch.reloadItems();
        }
    }
}
