/*
 * Dismiss listener for a popup menu that dismisses activity.imagePopup and clears the field; a
 * repeated call finds null and does nothing.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$132 implements PopupMenu.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$132(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (activity.imagePopup != null) {
            activity.imagePopup.dismiss();
            activity.imagePopup = null;
        }
    }
}
