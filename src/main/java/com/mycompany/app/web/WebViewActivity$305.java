/*
 * Applies full-screen settings after the dialog's apply step. It compares PrefWeb values with the
 * activity's stored ones and calls setFullMode only when status or navigation hiding changed.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$305 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$305(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onApply() {
        boolean hideStatus = PrefWeb.hideStatus;
        if (hideStatus != this.activity.hideStatus || PrefWeb.hideNavi != this.activity.hideNavi) {
            this.activity.setFullMode(hideStatus, PrefWeb.hideNavi, false);
        }
        boolean fixTop = PrefWeb.fixTop;
        // Bars are laid out again only when the top or bottom fixed flag differs, using the
        // current bar and text colors.
        if (fixTop != this.activity.fixTop || PrefWeb.fixBottom != this.activity.fixBottom) {
            this.activity.applyBarLayout(this.activity.getBarColor(), this.activity.getBarTextColor());
        }
    }
}
