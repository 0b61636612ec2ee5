/*
 * Receives results from the quick-edit dialog and pushes an added or changed quick item into the
 * quick lists the activity holds. Both callbacks first refresh the activity's quick data and show
 * a toast, then stop early when a quick sub view is open. Otherwise they update the current tab's
 * quick view and the quick search adapter, and a change also updates the search editor's quick
 * view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.List;

class WebViewActivity$238 implements DialogQuickEdit.QuickEditListener {
    public final WebViewActivity activity;

    public WebViewActivity$238(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQuickAdded(String title, int type, int group, String path) {
        activity.refreshQuick();
        MainUtil.showToast(activity.context, R.string.added);
        if (activity.quickSubView != null) {
            return;
        }

        // 현재 탭
        WebNestView currentView = activity.webView;
        if (currentView != null && currentView.quickView != null) {
            currentView.quickView.addItem(title, type, group, path);
        }

        // 빠른 검색 목록
        if (activity.quickSearch != null && activity.quickSearch.adapter != null) {
            activity.quickSearch.adapter.addItem(title, type, group, path);
        }
    }

    @Override
    public final void onQuickChanged(String title, String path, String memo, int type,
                               List<QuickAdapter.QuickSubItem> subList) {
        activity.refreshQuick();
        MainUtil.showToast(activity.context, R.string.changed);
        if (activity.quickSubView != null) {
            if (activity.quickSubView.adapter != null) {
                // The sub view gets a null sub list, unlike the targets below, and it is flagged
                // as changed before its list is redrawn.
                activity.quickSubView.adapter.updateItem(title, path, memo, type, null);
                activity.quickSubView.changed = true;
                activity.quickSubView.refreshList();
            }
            return;
        }

        // 검색
        if (activity.quickSchEdit != null) {
            if (activity.quickSchEdit.quickView != null
                    && activity.quickSchEdit.quickView.adapter != null) {
                // Adapters that draw into a view are followed by notifyChanged, but the quick
                // search adapter below gets no such call.
                activity.quickSchEdit.quickView.adapter.updateItem(title, path, memo, type, subList);
                activity.quickSchEdit.quickView.notifyChanged();
            }
        }

        // 현재 탭
        WebNestView currentView = activity.webView;
        if (currentView != null) {
            if (currentView.quickView != null && currentView.quickView.adapter != null) {
                currentView.quickView.adapter.updateItem(title, path, memo, type, subList);
                currentView.quickView.notifyChanged();
            }
        }

        // 빠른 검색 목록
        if (activity.quickSearch != null && activity.quickSearch.adapter != null) {
            activity.quickSearch.adapter.updateItem(title, path, memo, type, subList);
        }
    }
}
