/*
 * Dismiss listener for the popup built in WebViewActivity$133 case 3; clears activity.backMenu so
 * that case can build a fresh menu on the next click.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$140 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.backMenu != null) {
            activity.backMenu.dismiss();
            activity.backMenu = null;
        }
    }

    public WebViewActivity$140(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
