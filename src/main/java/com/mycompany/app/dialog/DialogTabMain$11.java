/*
 * Handles picks from the tab dialog's overflow menu by item id: each id either flips a stored
 * setting or opens a further view on the DialogTabMain it holds. Id 0 builds a second popup
 * listing three list types; its clicks go to DialogTabMain$13 and its close goes to
 * DialogTabMain$14. Id 5 creates a DialogTabFind that reports back through DialogTabMain$23. Each
 * toggle flips a static flag first and then saves that new value with PrefSet, so the value in
 * memory and the stored value match.
 */
package com.mycompany.app.dialog;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyStatusRelative;

class DialogTabMain$11 implements PopupMenu.OnMenuItemClickListener {
    public final DialogTabMain main;

    public DialogTabMain$11(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every branch returns true, including ids not listed, so the click always counts as
        // handled.
        switch (item.getItemId()) {
            case 0:
                MyButtonImage menuButton = main.menuButton;
                PopupMenu current = main.popupMenu;
                if (current == null) {
                    if (current != null) {
                        current.dismiss();
                        main.popupMenu = null;
                    }
                    if (menuButton == null) {
                        return true;
                    }
                    // In dark mode the popup is built on a context wrapped with the dark menu
                    // style, so the popup uses that style.
                    if (MainApp.isDarkMode) {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(main.activity, R.style.MenuThemeDark);
                        main.popupMenu = new PopupMenu(wrapper, menuButton);
                    } else {
                        main.popupMenu = new PopupMenu(main.activity, menuButton);
                    }
                    Menu menu = main.popupMenu.getMenu();

                    int menuId;
                    // Adds items with ids 0, 1 and 2 in LIST_VALUES order. Each label is looked up
                    // by its value, and only the entry whose value equals the saved mTabListType
                    // is checked.
                    for (int i = 0; i < 3; ++i) {
                        menuId = i;
                        int value = DialogTabMain.LIST_VALUES[i];
                        menu.add(Menu.NONE, menuId, Menu.NONE, DialogTabMain.LIST_LABELS[value])
                                .setCheckable(true)
                                .setChecked(PrefZone.mTabListType == value);
                    }

                    main.popupMenu.setOnMenuItemClickListener(new DialogTabMain$13(main));
                    main.popupMenu.setOnDismissListener(new DialogTabMain$14(main));
                    main.popupMenu.show();
                }
                return true;
            case 1:
                PrefZone.tabMiniMode = !PrefZone.tabMiniMode;
                // The PrefZone flags are saved with 15 as the first argument, while the PrefZtwo
                // flag below uses 16.
                PrefSet.setBoolean(15, main.context, "mTabMiniMode", PrefZone.tabMiniMode);
                main.dismiss();
                return true;
            case 2:
                PrefZtwo.tabDown2 = !PrefZtwo.tabDown2;
                PrefSet.setBoolean(16, main.context, "mTabDown2", PrefZtwo.tabDown2);
                // Refreshes each grid that exists, not only the one showing, so both pick up the
                // new flag.
                if (main.normalGrid != null) {
                    main.normalGrid.refresh();
                }
                if (main.secretGrid != null) {
                    main.secretGrid.refresh();
                }
                return true;
            case 3:
                PrefZone.swipeDelete = !PrefZone.swipeDelete;
                PrefSet.setBoolean(15, main.context, "mSwipeDelete", PrefZone.swipeDelete);
                return true;
            case 4:
                PrefZone.tabUndelete = !PrefZone.tabUndelete;
                PrefSet.setBoolean(15, main.context, "mTabUndelete", PrefZone.tabUndelete);
                return true;
            case 5:
                // Only one find dialog is created: a pick while main.findDialog is already set
                // does nothing. Without a status view to attach to, the pick is ignored.
                if (main.findDialog == null) {
                    MyStatusRelative statusView = main.statusView;
                    if (statusView == null) {
                        return true;
                    }
                    main.findDialog = new DialogTabFind(main.activity, main.context, statusView,
                            main.isSecret, false, new DialogTabMain$23(main));
                }
                return true;
        }
        return true;
    }
}
