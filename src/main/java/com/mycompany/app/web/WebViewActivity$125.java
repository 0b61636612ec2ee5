/*
 * Dismiss listener for a popup menu that dismisses activity.mAddrPopup and clears the field; a
 * repeated call finds null and does nothing.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$125 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$125(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.mAddrPopup != null) {
            activity.mAddrPopup.dismiss();
            activity.mAddrPopup = null;
        }
    }
}
