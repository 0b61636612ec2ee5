/*
 * Supplies the bookmark list with the current page's icon, title and URL, read from the activity's
 * web view and currentUrl each time they are asked for. The icon is null when no web view exists.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;

import com.mycompany.app.dialog.DialogWebBookList;

class WebViewActivity$146 implements DialogWebBookList.BookInfoListener {
    public final WebViewActivity activity;

    @Override
    public final Bitmap getIcon() {
        if (activity.webView == null) {
            return null;
        }
        return activity.webView.getFavicon();
    }

    @Override
    public final String getTitle() {
        return activity.getPageTitle(activity.webView, activity.currentUrl);
    }

    @Override
    public final String getUrl() {
        return activity.currentUrl;
    }

    public WebViewActivity$146(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
