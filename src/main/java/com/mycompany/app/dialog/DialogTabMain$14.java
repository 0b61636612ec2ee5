/*
 * Clears main.popupMenu when that popup closes, so the next pick of id 0 in DialogTabMain$11 finds
 * it null and builds a fresh one.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

class DialogTabMain$14 implements PopupMenu.OnDismissListener {
    public final DialogTabMain main;

    public DialogTabMain$14(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (main.popupMenu != null) {
            main.popupMenu.dismiss();
            main.popupMenu = null;
        }
    }
}
