/*
 * A WebChromeClient tied to one tab index. When a page delivers its icon, a valid icon is saved
 * under the page URL and that tab's entry in the tab bar is refreshed. When a page delivers its
 * title, the tab item and the tab database are updated, and a history entry may be added. Both
 * callbacks do nothing unless the activity's web view and tab list exist and the stored index is
 * still within the tab list.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$55 extends WebChromeClient {
    public final WebViewActivity activity;
    public final int tabIndex;
    public final WebNestView nestView;

    public WebViewActivity$55(WebViewActivity webViewActivity, int i, WebNestView webNestView) {
        this.activity = webViewActivity;
        this.tabIndex = i;
        this.nestView = webNestView;
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        if (this.activity.webView != null && this.activity.tabItems != null && this.tabIndex >= 0 && this.tabIndex < this.activity.tabItems.size() && webView != null) {
            boolean z;
            String url = webView.getUrl();
            WebNestView webNestView = this.nestView;
            // An icon is saved only when the URL is non-empty and isValidIcon accepts the bitmap.
            // Marking iconSaved on the nest view records that it was stored.
            if (TextUtils.isEmpty(url) || !MainUtil.isValidIcon(bitmap)) {
                z = false;
            } else {
                z = true;
                webNestView.iconSaved = true;
                MainUtil.saveIcon(url, bitmap, true);
            }
            if (!z) {
                return;
            }
            if (this.activity.webView != null && this.activity.tabItems != null && this.tabIndex >= 0 && this.tabIndex < this.activity.tabItems.size() && !TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)) {
                if (!url.startsWith("file:///") && this.activity.tabBarAdapter != null) {
                    this.activity.tabBarAdapter.refreshItem(this.activity.tabBarAdapter.findPosition(this.tabIndex));
                }
            }
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        if (this.activity.webView != null && this.activity.tabItems != null && this.tabIndex >= 0 && this.tabIndex < this.activity.tabItems.size() && webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The title passed in is discarded and replaced by the one getPageTitle derives
                // from the view and URL.
                str = this.activity.getPageTitle(webView, url);
                WebTabAdapter.WebTabItem tabItemAt = this.activity.getTabItem(this.tabIndex);
                if (tabItemAt != null) {
                    tabItemAt.url = url;
                    // The tab item keeps the computed title in thumbPath and deskMode in
                    // isPrivate. updateTab then persists the same values.
                    tabItemAt.thumbPath = str;
                    tabItemAt.isPrivate = this.nestView.deskMode;
                    DbBookTab.updateTab(this.activity.context, tabItemAt.id, url, str, tabItemAt.isPrivate, null, PrefSync.secretMode);
                    if (this.activity.tabBarAdapter != null) {
                        // The tab bar refresh is posted to the web view's message queue instead of
                        // running inside this callback.
                        this.activity.webView.post(new WebViewActivity$55$1(this));
                    }
                }
                // History is kept only when mHistoryTime is nonzero. In secret mode, secretKey
                // must also be nonzero.
                if (PrefWeb.mHistoryTime != 0 && (!PrefSync.secretMode || PrefSecret.secretKey != 0)) {
                    if (!this.activity.skipHistory && !"file:///android_asset/shortcut.html".equals(url)) {
                        DbBookHistory.addHistory(this.activity.context, url, str, null, true);
                    }
                }
            }
        }
    }
}
