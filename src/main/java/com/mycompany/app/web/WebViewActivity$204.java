/*
 * Listener for the translation control bar that maps its callbacks onto the activity. Translate
 * reapplies transInfo, and hide and restore hide or close the control. The menu button builds a
 * three-item popup whose clicks and dismissal are handled by WebViewActivity$207 and
 * WebViewActivity$208. The popup lives in transPopup, which the dismiss listener clears.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

class WebViewActivity$204 implements WebTransControl.TransCtrlListener {
    public final WebViewActivity activity;

    @Override
    public final void onTranslate() {
        WebViewActivity.applyTrans(this.activity, this.activity.transInfo);
    }

    public WebViewActivity$204(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onHide() {
        this.activity.hideTransControl();
    }

    @Override
    public final void onRestore() {
        // While transState is 1, restore is refused with a retry toast and the control stays open.
        if (this.activity.transState == 1) {
            MainUtil.showToast(this.activity.context, R.string.wait_retry);
            return;
        }
        this.activity.closeTransControl();
        // Only in state 3 is a restore command sent to the page; any other state just closes the
        // control.
        if (this.activity.transState == 3) {
            MainUtil.sendTransCommand(this.activity.webView, "restore");
        }
    }

    @Override
    public final void onMenu(MyButtonImage myButtonImage) {
        // A popup that is already stored is left alone, so repeated menu taps don't stack popups.
        if (this.activity.transPopup == null) {
            if (this.activity.transPopup != null) {
                this.activity.transPopup.dismiss();
                this.activity.transPopup = null;
            }
            if (myButtonImage != null) {
                // In dark mode the popup is built on a dark-themed context wrapper so the menu
                // matches the theme.
                if (MainApp.isDarkMode) {
                    this.activity.transPopup = new PopupMenu(new ContextThemeWrapper(this.activity, R.style.MenuThemeDark), myButtonImage);
                } else {
                    this.activity.transPopup = new PopupMenu(this.activity, myButtonImage);
                }
                Menu menu = this.activity.transPopup.getMenu();
                // Item ids 0, 1 and 2 are the values WebViewActivity$207 switches on, so changing
                // them here means changing them there.
                menu.add(0, 0, 0, R.string.setting);
                menu.add(0, 1, 0, R.string.locale);
                menu.add(0, 2, 0, R.string.info);
                this.activity.transPopup.setOnMenuItemClickListener(new WebViewActivity$207(this.activity));
                this.activity.transPopup.setOnDismissListener(new WebViewActivity$208(this.activity));
                this.activity.transPopup.show();
            }
        }
    }
}
