/*
 * Click handler that builds and shows the list's options popup, anchored to the clicked view. The
 * menu theme follows MainApp.isDarkMode. The items shown depend on listType, readOnly and
 * PrefSync.isNormalMode, and two items are checkboxes read from PrefUtil. Selections go to
 * MainListView2$34 and dismissal to MainListView2$35.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;

class MainListView2$7 implements View.OnClickListener {
    public final MainListView2 view;

    public MainListView2$7(MainListView2 this$0) {
        this.view = this$0;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens while a popup is still held in popupMenu, so repeated clicks cannot
        // stack menus.
        if (this.view.popupMenu == null) {
            if (this.view.popupMenu != null) {
                this.view.popupMenu.dismiss();
                this.view.popupMenu = null;
            }
            // With a null anchor no menu is created, and popupMenu stays null.
            if (v != null) {
                if (MainApp.isDarkMode) {
                    this.view.popupMenu = new PopupMenu(new ContextThemeWrapper(this.view.activity, R.style.CheckMenuThemeDark), v);
                } else {
                    this.view.popupMenu = new PopupMenu(new ContextThemeWrapper(this.view.activity, R.style.CheckMenuTheme), v);
                }
                Menu menu = this.view.popupMenu.getMenu();
                // Item ids 0 to 5 are what the item click listener receives; group and order are 0
                // for all of them, so items appear in the order added, and only listType 17 gets
                // the sort item.
                if (this.view.listType == 17) {
                    menu.add(0, 0, 0, (int) R.string.sort);
                }
                // The checked state of both items is read per listType each time the menu is
                // built.
                menu.add(0, 1, 0, (int) R.string.show_detail).setCheckable(true).setChecked(PrefUtil.getDetailFlag(this.view.listType));
                menu.add(0, 2, 0, (int) R.string.show_single).setCheckable(true).setChecked(PrefUtil.getSingleFlag(this.view.listType));
                // Import and export are left out when listType is 34 or the view is read-only;
                // item 5 additionally needs PrefSync.isNormalMode.
                if (!(this.view.listType == 34 || this.view.readOnly)) {
                    menu.add(0, 3, 0, (int) R.string.import_html);
                    menu.add(0, 4, 0, (int) R.string.export_html);
                    if (PrefSync.isNormalMode) {
                        menu.add(0, 5, 0, (int) R.string.import_normal);
                    }
                }
                this.view.popupMenu.setOnMenuItemClickListener(new MainListView2$34(this.view));
                this.view.popupMenu.setOnDismissListener(new MainListView2$35(this.view));
                this.view.popupMenu.show();
            }
        }
    }
}
