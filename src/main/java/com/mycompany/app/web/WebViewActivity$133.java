/*
 * Handles item clicks on a popup menu by mapping item ids 0 to 4 to actions on the activity:
 * launching the quick settings or quick-add screen for a result, opening news settings, building a
 * second popup anchored on the stored view, or toggling a stored flag and refreshing the quick
 * view. Every branch, unknown ids included, returns true, so the click counts as handled.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingQuick;
import com.mycompany.app.soulbrowser.R;

class WebViewActivity$133 implements PopupMenu.OnMenuItemClickListener {
    /**
     * Activity whose context, fields and launch helpers every branch uses.
     */
    public final WebViewActivity activity;
    /**
     * Anchor for the popup built in case 3; when it is null, that popup is not shown.
     */
    public final View view;

    public WebViewActivity$133(WebViewActivity webViewActivity, View view) {
        activity = webViewActivity;
        this.view = view;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(activity.context, SettingQuick.class);
                activity.startForResult(32, intent);
                return true;
            case 1:
                // Without a web view the quick-add screen is not opened, though the click is still
                // reported handled.
                if (activity.webView == null) {
                    return true;
                }
                activity.setQuickEdit(false);
                intent = new Intent(activity.context, QuickAdd.class);
                activity.startForResult(0, intent);
                return true;
            case 2:
                activity.startActivity(new Intent(activity.context, SettingNews.class));
                return true;
            case 3:
                PopupMenu menu = activity.backMenu;
                // A new menu is built only when none is held, so clicks while one is open do
                // nothing.
                if (menu == null) {
                    if (menu != null) {
                        menu.dismiss();
                        activity.backMenu = null;
                    }
                    if (this.view != null) {
                        // Clears any file uri kept from an earlier camera pick before offering the
                        // sources again.
                        activity.fileUri = null;
                        // In dark mode the menu gets a themed wrapper context so its colors match.
                        if (MainApp.isDarkMode) {
                            activity.backMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), this.view);
                        } else {
                            activity.backMenu = new PopupMenu(activity, this.view);
                        }
                        Menu items = activity.backMenu.getMenu();
                        // Ids 0 to 4 are the ones WebViewActivity$139 switches on, so these ids
                        // and that switch must change together.
                        items.add(0, 0, 0, R.string.gallery);
                        items.add(0, 1, 0, R.string.image);
                        items.add(0, 2, 0, R.string.camera);
                        items.add(0, 3, 0, R.string.url);
                        items.add(0, 4, 0, R.string.not_used);
                        // The dismiss listener clears activity.backMenu, which lets this case
                        // build the menu again on a later click.
                        activity.backMenu.setOnMenuItemClickListener(new WebViewActivity$139(activity));
                        activity.backMenu.setOnDismissListener(new WebViewActivity$140(activity));
                        activity.backMenu.show();
                    }
                }
                return true;
            case 4:
                // Flips the in-memory value, persists the new value so both agree, and then asks
                // the quick view to redo its bottom layout.
                PrefZtwo.mQuickDown2 = !PrefZtwo.mQuickDown2;
                PrefSet.setBoolean(16, activity.context, "mQuickDown2", PrefZtwo.mQuickDown2);
                if (activity.webView != null) {
                    if (activity.webView.quickView != null) {
                        activity.webView.quickView.setQuickBottom(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
