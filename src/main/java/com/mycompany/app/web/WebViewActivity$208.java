/*
 * Dismiss listener for the translation popup that clears transPopup, so the next menu tap in
 * WebViewActivity$204 builds a fresh popup.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$208 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$208(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        WebViewActivity webViewActivity = this.activity;
        if (webViewActivity.transPopup != null) {
            webViewActivity.transPopup.dismiss();
            webViewActivity.transPopup = null;
        }
    }
}
