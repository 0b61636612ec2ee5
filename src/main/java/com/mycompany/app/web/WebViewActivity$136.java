/*
 * Popup dismiss listener that hands cleanup of the news menu to activity.dismissNewsMenu whenever
 * the menu closes.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$136 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(PopupMenu menu) {
        activity.dismissNewsMenu();
    }

    public WebViewActivity$136(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
