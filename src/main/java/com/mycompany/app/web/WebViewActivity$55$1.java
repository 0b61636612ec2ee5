/*
 * Runnable that redraws one tab-bar entry. It maps the client's tab index to an adapter position
 * and refreshes that item, and does nothing when the activity has no tab-bar adapter.
 */
package com.mycompany.app.web;

class WebViewActivity$55$1 implements Runnable {
    public final WebViewActivity$55 client;

    public WebViewActivity$55$1(WebViewActivity$55 webViewActivity$55) {
        this.client = webViewActivity$55;
    }

    @Override
    public final void run() {
        WebTabBarAdapter webTabBarAdapter = this.client.activity.tabBarAdapter;
        if (webTabBarAdapter != null) {
            webTabBarAdapter.refreshItem(webTabBarAdapter.findPosition(this.client.tabIndex));
        }
    }
}
