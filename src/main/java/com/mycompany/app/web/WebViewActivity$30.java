/*
 * Routes clicks from the activity's bottom bar. The more icon opens the menu. While the page
 * loads, id 35 stops it and returns. Every other click, and id 35 when nothing is loading, ends in
 * the activity's handleAction.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;

class WebViewActivity$30 implements MyBarView.BarListener {
    public final WebViewActivity activity;

    public WebViewActivity$30(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onBarClick(int i, View view, boolean longClick) {
        WebViewActivity webViewActivity = this.activity;
        // Clicks are dropped whenever bottomBarView is null, so no action is taken for them.
        if (webViewActivity.bottomBarView != null) {
            if (i == R.id.icon_more) {
                WebViewActivity.showMoreMenu(webViewActivity, view);
                return;
            }
            if (i == 35) {
                // while loading the button stops the page, otherwise it only updates its icon
                if (webViewActivity.bottomBarView.isLoading) {
                    if (webViewActivity.webView == null) {
                        return;
                    }
                    webViewActivity = this.activity;
                    // stopProgress gets the current progress before stopLoading runs, and this
                    // path never reaches handleAction.
                    webViewActivity.stopProgress(webViewActivity.webView.getProgress());
                    this.activity.webView.stopLoading();
                    return;
                } else {
                    // The icon is built from 0, not from getBarColor() as in the top bar listener,
                    // plus dark mode, then execution falls through to handleAction.
                    this.activity.bottomBarView.setLoading(MainUtil.getBarIcon(0, this.activity.isDarkMode), true);
                }
            } else if (i == 51) {
                // For id 51 the clicked view is stored as anchorView, so the field is already set
                // when handleAction runs.
                this.activity.anchorView = view;
            }
            this.activity.handleAction(view, i);
        }
    }
}
