/*
 * Clears the activity's reference to the floating popup menu once it is dismissed. dismiss is
 * called on the stored menu before the field is nulled, and nothing happens when the field is
 * already null.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebViewActivity$265 implements PopupMenu.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$265(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        if (this.this$0.fltPopupMenu != null) {
            this.this$0.fltPopupMenu.dismiss();
            this.this$0.fltPopupMenu = null;
        }
    }
}
