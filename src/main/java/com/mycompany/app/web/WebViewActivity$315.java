/*
 * Stores the desk mode chosen in the desk settings dialog into the activity's desktopMode field.
 * Nothing else is updated.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetDesk;

class WebViewActivity$315 implements DialogSetDesk.SetDeskListener {
    public final WebViewActivity activity;

    public WebViewActivity$315(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDeskMode(boolean deskMode) {
        this.activity.desktopMode = deskMode;
    }
}
