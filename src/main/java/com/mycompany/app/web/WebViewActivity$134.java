package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * When the quick menu closes, drops the activity's reference so the next open starts fresh.
 */
class WebViewActivity$134 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.quickMenu != null) {
            activity.quickMenu.dismiss();
            activity.quickMenu = null;
        }
    }

    public WebViewActivity$134(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
