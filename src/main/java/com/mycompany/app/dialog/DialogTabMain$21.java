/*
 * Applies pending changes on main each time the dialog it is attached to closes, whatever closed
 * it.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

class DialogTabMain$21 implements DialogInterface.OnDismissListener {
    public final DialogTabMain main;

    public DialogTabMain$21(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        main.applyChanges();
    }
}
