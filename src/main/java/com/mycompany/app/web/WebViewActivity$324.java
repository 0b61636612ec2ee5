/*
 * After the privacy dialog deletes tabs, the activity rebuilds its tab list by calling refreshTabs
 * with false.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetPrivacy;

class WebViewActivity$324 implements DialogSetPrivacy.TabDeletedListener {
    public final WebViewActivity activity;

    public WebViewActivity$324(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabsDeleted() {
        activity.refreshTabs(false);
    }
}
