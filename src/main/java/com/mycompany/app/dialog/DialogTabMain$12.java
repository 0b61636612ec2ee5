/*
 * Dismiss listener that, whenever its popup closes, also dismisses main.otherPopupMenu and sets it
 * to null, so that menu does not stay open.
 */
package com.mycompany.app.dialog;

import android.widget.PopupMenu;

class DialogTabMain$12 implements PopupMenu.OnDismissListener {
    public final DialogTabMain main;

    public DialogTabMain$12(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        if (main.otherPopupMenu != null) {
            main.otherPopupMenu.dismiss();
            main.otherPopupMenu = null;
        }
    }
}
