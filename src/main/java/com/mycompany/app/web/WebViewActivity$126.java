/*
 * Listener for a custom popup menu that stores the picked value, text and type in PrefZtwo, saves
 * them and reloads the page. Both callbacks clear activity.popupMenu5. A pick is ignored when
 * there is no webView or when the value equals the stored popupValue, so picking the current
 * choice again causes no save or reload.
 */
package com.mycompany.app.web;

import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyPopupMenu;

class WebViewActivity$126 implements MyPopupMenu.MyPopupListener {
    public final WebViewActivity activity;

    public WebViewActivity$126(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onPopupItemSelected(int value, int type, String strVal) {
        activity.popupMenu5 = null;
        if (activity.webView == null) {
            return;
        }
        if (PrefZtwo.popupValue == value) {
            return;
        }
        PrefZtwo.popupValue = value;
        PrefZtwo.popupText = strVal;
        PrefZtwo.popupType = type;
        PrefZtwo.save(activity.appContext);
        activity.webView.reloadPage();
    }

    @Override
    public final void onDismiss() {
        activity.popupMenu5 = null;
    }
}
