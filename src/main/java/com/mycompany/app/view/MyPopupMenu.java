package com.mycompany.app.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

/**
 * The search engine menu of the address bar: it opens at once under the anchor, lists the
 * engines with the current one checked, saves the one picked and tells the dismiss listener when
 * it closes.
 */
public class MyPopupMenu {

    public interface MyPopupListener {
        void onPopupItemSelected(int value, int type, String strVal);

        void onDismiss();
    }

    public PopupMenu popupMenu;

    /**
     * The menu is shown as soon as it is built, so making one opens it.
     */
    public MyPopupMenu(final Activity activity, final View anchor, final PopupWindow.OnDismissListener dismissListener) {
        popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < MainConst.searchEngineNames.length; i++) {
            // Item id and order are the engine index, and that index is what gets stored as
            // mSearchType.
            MenuItem item = menu.add(Menu.NONE, i, i, MainConst.searchEngineNames[i]);
            item.setCheckable(true);
            // Only the current engine is checked.
            item.setChecked(i == PrefZtwo.mSearchType);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int type = item.getItemId();
                // The setting is written only when the pick differs from the current one.
                if (PrefZtwo.mSearchType != type) {
                    PrefZtwo.mSearchType = type;
                    PrefSet.setInt(activity, 16, type, "mSearchType");
                }
                // the engine icon shows the engine picked
                if (anchor instanceof MyIconView) {
                    ((MyIconView) anchor).updateEngineIcon();
                }
                // Returning true consumes the click, and the menu then closes.
                return true;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Only the dismiss callback is used. It receives no arguments.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        popupMenu.show();
    }

    public final void dismiss() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }
}
