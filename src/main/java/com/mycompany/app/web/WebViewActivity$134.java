/*
 * Popup dismiss listener that dismisses and clears activity.popupMenu4 when one is held, so no
 * stale menu stays referenced.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$134 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.popupMenu4 != null) {
            activity.popupMenu4.dismiss();
            activity.popupMenu4 = null;
        }
    }

    public WebViewActivity$134(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
