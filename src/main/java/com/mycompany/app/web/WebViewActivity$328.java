/*
 * Applies changed full-screen settings. When the dialog reports apply, the web view's full-screen
 * mode is set from PrefWeb.fullStatus, PrefWeb.fullNavi and PrefSync.fullSync, read at that
 * moment, and nothing happens without a web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$328 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$328(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApply() {
        if (activity.webView == null) {
            return;
        }
        activity.webView.setFullScreen(PrefWeb.fullStatus, PrefWeb.fullNavi, PrefSync.fullSync);
    }
}
