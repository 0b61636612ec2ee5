/*
 * Supplies the adapter's more-button callbacks for MainListView2. Only showItemMenu has a body: it
 * builds a per-item PopupMenu whose entries depend on the list type and on whether the item is a
 * folder. The ids it adds are resolved by MainListView2$36, which receives the same item.
 * MainListView2$37 nulls the shared itemMenu field on dismiss, and a new menu is built only while
 * that field is null, along with a set listener, a list that is not busy and the other checks.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import java.util.List;

class MainListView2$30 implements MainListAdapter.ListMoreListener {
    public final MainListView2 listView;

    public MainListView2$30(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void onMoreClick(View view, int i) {
    }

    @Override
    public final void onHolderBind(MainListAdapter.ChildHolder childHolder, MainItem.ChildItem childItem) {
    }

    @Override
    public final void onMoreEmpty(int i) {
    }

    @Override
    public final void showItemMenu(View view, int i) {
        if (!(this.listView.listener == null || this.listView.isBusy() || this.listView.rootView == null || this.listView.rootView.getVisibility() == 0)) {
            MainListView2 mainListView2 = this.listView;
            MainItem.ChildItem item = mainListView2.listAdapter.getItemAt(i);
            if (this.listView.itemMenu == null && this.listView.listAdapter != null) {
                if (this.listView.itemMenu != null) {
                    this.listView.itemMenu.dismiss();
                    this.listView.itemMenu = null;
                }
                if (view != null && item != null) {
                    if (MainApp.isDarkMode) {
                        // In dark mode the activity is wrapped in a ContextThemeWrapper with
                        // MenuThemeDark, so the popup takes the dark menu style.
                        this.listView.itemMenu = new PopupMenu(new ContextThemeWrapper(this.listView.activity, R.style.MenuThemeDark), view);
                    } else {
                        this.listView.itemMenu = new PopupMenu(this.listView.activity, view);
                    }
                    Menu menu = this.listView.itemMenu.getMenu();
                    // The move entries are left out only for list type 17 when
                    // PrefList.dragEnabled is false.
                    if (!(this.listView.listType == 17 && !PrefList.dragEnabled)) {
                        // Move-to-top appears only when the item sits below topIndex. For example,
                        // with topIndex 0, index 3 shows it and index 0 does not.
                        if (item.index > this.listView.topIndex) {
                            menu.add(0, 0, 0, R.string.move_top);
                        }
                        int index = item.index;
                        List items = this.listView.listAdapter.items;
                        // Move-to-bottom appears unless the item is already last. With 5 items,
                        // index 3 shows it and index 4 does not. A null items list counts as size
                        // 0, so the limit is -1 and no index qualifies.
                        if (index < (items == null ? 0 : items.size()) - 1) {
                            menu.add(0, 1, 0, R.string.move_bot);
                        }
                    }
                    // The ids are shared with the switch in MainListView2$36, so renumbering here
                    // requires the same change there. Type 34 gets delete, edit and details;
                    // folders get delete, move and rename; everything else gets the full URL set.
                    if (this.listView.listType == 34) {
                        menu.add(0, 5, 0, R.string.delete);
                        menu.add(0, 8, 0, R.string.edit);
                        menu.add(0, 11, 0, R.string.details);
                    } else if (item.isFolder) {
                        menu.add(0, 5, 0, R.string.delete);
                        menu.add(0, 6, 0, R.string.move);
                        menu.add(0, 7, 0, R.string.rename);
                    } else {
                        menu.add(0, 2, 0, R.string.new_url);
                        menu.add(0, 3, 0, R.string.back_url);
                        menu.add(0, 4, 0, R.string.copy_url);
                        menu.add(0, 5, 0, R.string.delete);
                        menu.add(0, 6, 0, R.string.move);
                        menu.add(0, 8, 0, R.string.edit);
                        menu.add(0, 9, 0, R.string.share);
                        menu.add(0, 10, 0, R.string.open_with);
                        menu.add(0, 11, 0, R.string.details);
                    }
                    // The click handler captures this item. The dismiss handler resets itemMenu so
                    // a later request can open a new menu.
                    this.listView.itemMenu.setOnMenuItemClickListener(new MainListView2$36(this.listView, item));
                    this.listView.itemMenu.setOnDismissListener(new MainListView2$37(this.listView));
                    this.listView.itemMenu.show();
                }
            }
        }
    }
}
