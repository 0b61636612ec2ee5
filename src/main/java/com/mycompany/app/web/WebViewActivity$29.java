/*
 * Routes clicks from the activity's top bar. The more icon opens the menu. While the page loads,
 * id 35 stops it and returns. Every other click, and id 35 when nothing is loading, ends in the
 * activity's handleAction.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;

class WebViewActivity$29 implements MyBarView.BarListener {
    public final WebViewActivity activity;

    public WebViewActivity$29(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onBarClick(int i, View view, boolean longClick) {
        WebViewActivity webViewActivity = this.activity;
        // Clicks are dropped whenever topBarView is null, so no action is taken for them.
        if (webViewActivity.topBarView != null) {
            if (i == R.id.icon_more) {
                WebViewActivity.showMoreMenu(webViewActivity, view);
                return;
            }
            if (i == 35) {
                // while loading the button stops the page, otherwise it only updates its icon
                if (webViewActivity.topBarView.isLoading) {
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
                    // The icon color comes from the current bar color and dark mode, then
                    // execution falls through to handleAction below.
                    this.activity.topBarView.setLoading(MainUtil.getBarIcon(this.activity.getBarColor(), this.activity.isDarkMode), true);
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
