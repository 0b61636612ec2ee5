/*
 * Applies the desktop-mode choice from the set-desk dialog to the current tab. It closes the
 * dialog, switches the web view, saves the tab's url, thumbnail and flag, sets a matching user
 * agent and reloads. Nothing happens when the activity has no web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$209 implements DialogSetDesk.SetDeskListener {
    public final WebViewActivity activity;

    public WebViewActivity$209(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDeskMode(boolean deskMode) {
        if (this.activity.webView != null) {
            this.activity.dismissDeskDialog();
            this.activity.webView.setDeskMode(deskMode);
            // The tab record is refreshed from the live web view before saving, so the stored url
            // and thumbnail match the page being switched.
            WebTabAdapter.WebTabItem tabItem = this.activity.getTabItem(this.activity.tabIndex);
            if (tabItem != null) {
                tabItem.url = this.activity.webView.getUrl();
                tabItem.thumbPath = this.activity.getThumbPath(this.activity.webView, tabItem.url);
                // The desk-mode value is stored in the tab's isPrivate field and passed to
                // updateTab together with the sync setting.
                tabItem.isPrivate = deskMode;
                DbBookTab.updateTab(this.activity.context, tabItem.id, tabItem.url, tabItem.thumbPath, deskMode, null, PrefSync.syncEnabled);
            }
            // Desktop mode gets the desktop agent plus the saved desk zoom; leaving it restores
            // the agent chosen by agentMode.
            if (deskMode) {
                this.activity.webView.getSettings().setUserAgentString(MainUtil.getDeskAgent(this.activity.context));
                MainUtil.setDeskZoom(this.activity.webView, this.activity.deskZoom);
            } else {
                this.activity.webView.setUserAgent(PrefZtwo.agentMode, this.activity.context);
            }
            // The reload comes last so the page is fetched again with the new user agent.
            this.activity.reloadWebView();
        }
    }
}
