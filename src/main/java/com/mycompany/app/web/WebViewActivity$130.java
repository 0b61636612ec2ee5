/*
 * Dismiss listener for the tab popup menu that leaves all cleanup to activity.releaseTabPopup.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$130 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$130(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        activity.releaseTabPopup();
    }
}
