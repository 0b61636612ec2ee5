/*
 * Dismiss listener for a popup menu that dismisses activity.popupMenu3 and clears the field; a
 * repeated call finds null and does nothing.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$128 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$128(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.popupMenu3 != null) {
            activity.popupMenu3.dismiss();
            activity.popupMenu3 = null;
        }
    }
}
