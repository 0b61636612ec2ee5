/*
 * Routes events from the quick sub view back into the activity. Fullscreen toggles, item selection
 * and clicks go to helpers on the activity, while search and delete events close the search or
 * hide the sub view.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSubView;

class WebViewActivity$240 implements QuickSubView.QuickSubListener {
    public final WebViewActivity activity;

    public WebViewActivity$240(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFullscreenToggled(boolean isFull) {
        WebViewActivity.applyFullscreen(activity, isFull);
        // Navigation is shown only when leaving fullscreen, so isFull set to true hides it.
        activity.updateNavigation(!isFull);
    }

    @Override
    public final void onItemSelected(QuickAdapter.QuickItem item) {
        WebViewActivity.selectQuickItem(activity, item);
    }

    @Override
    public final void onItemClicked(QuickAdapter.QuickItem item, int moveTo) {
        WebViewActivity.clickQuickItem(activity, item, moveTo);
    }

    @Override
    public final void onSearchSubmitted(String query) {
        activity.closeSearch();
        if (activity.webView == null) {
            return;
        }
        activity.setSearchShown(false);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // Bit 8 of PrefZtwo.optionFlags decides where the query goes: when set it is opened
        // through openPage, and when clear it is loaded into the current tab.
        if ((PrefZtwo.optionFlags & 8) == 8) {
            activity.openPage(null, query, true, false);
        } else {
            activity.openUrlInCurrent(query, null);
        }
    }

    @Override
    public final void onSearchClosed() {
        activity.closeSearch();
    }

    @Override
    public final void onAllDeleted() {
        if (activity.quickSubView != null) {
            activity.quickSubView.hide();
        }
    }
}
