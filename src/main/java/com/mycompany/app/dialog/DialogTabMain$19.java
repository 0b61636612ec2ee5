/*
 * When a dialog closes, refreshes main's view. If a delete was still pending, it clears
 * pendingDelete and calls onDismissed on the grid for the current mode, secret or normal.
 */
package com.mycompany.app.dialog;

import android.content.DialogInterface;

class DialogTabMain$19 implements DialogInterface.OnDismissListener {
    public final DialogTabMain main;

    public DialogTabMain$19(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        main.updateView();
        if (main.pendingDelete) {
            main.pendingDelete = false;
            if (main.isSecret) {
                if (main.secretGrid != null) {
                    main.secretGrid.onDismissed();
                }
            } else {
                if (main.normalGrid != null) {
                    main.normalGrid.onDismissed();
                }
            }
        }
    }
}
