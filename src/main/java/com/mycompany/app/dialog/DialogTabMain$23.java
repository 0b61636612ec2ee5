/*
 * Callbacks from the find dialog that DialogTabMain$11 opens. Closing it reloads the grid for the
 * current mode and marks main as changed. Picking a tab selects it through the listener and closes
 * main, and cancel calls main.dismissFind.
 */
package com.mycompany.app.dialog;

class DialogTabMain$23 implements DialogTabFind.TabFindListener {
    public final DialogTabMain main;

    public DialogTabMain$23(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onDismiss() {
        if (main.isSecret) {
            if (main.secretGrid != null) {
                main.secretGrid.reload(true);
            }
        } else {
            if (main.normalGrid != null) {
                main.normalGrid.reload(true);
            }
        }
        main.isChanged = true;
    }

    @Override
    public final void onTabSelected(int tabId) {
        if (main.listener == null) {
            return;
        }
        main.listener.onTabSelected(tabId, main.isSecret);
        main.dismiss();
    }

    @Override
    public final void onCancel() {
        main.dismissFind();
    }
}
