/*
 * Forwards events from a tab sub view to the DialogTabMain it holds. Most handlers first require
 * main.listener and the adapter for the current mode, then update the adapter and report that the
 * tab at the given index changed. Removal runs on a DialogTabMain$22$1 thread. Opening a tab
 * selects it through the listener and closes the dialog, and back goes to main.goBack.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.web.WebTabAdapter;

class DialogTabMain$22 implements TabSubView.TabSubListener {
    public final DialogTabMain main;

    public DialogTabMain$22(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onTabNoop(boolean delete) {
    }

    @Override
    public final void onTabMoved(int index, int itemId) {
        if (main.listener == null) {
            return;
        }
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        adapter.removeChildItem(index, itemId);
        // Only a move sets isChanged; the other handlers report the changed tab instead.
        main.isChanged = true;
    }

    @Override
    public final void onTabDeleted(int index) {
        if (main.listener == null) {
            return;
        }
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        adapter.refreshItems();
        DialogTabMain.notifyTabChanged(main, index);
    }

    @Override
    public final void onTabMuted(int index, boolean mute) {
        if (main.listener == null) {
            return;
        }
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        // The tabs are saved with the mute flag before the notify, so the redrawn tab reflects the
        // saved state.
        adapter.saveTabs(mute, false);
        DialogTabMain.notifyTabChanged(main, index);
    }

    @Override
    public final void onTabClosed(int index) {
        if (main.listener == null) {
            return;
        }
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        adapter.refreshItems();
        DialogTabMain.notifyTabChanged(main, index);
    }

    @Override
    public final void onTabOpened(int index) {
        if (main.listener == null) {
            return;
        }
        main.listener.onTabSelected(index, main.isSecret);
        main.dismiss();
    }

    @Override
    public final void onTabRemove(int index) {
        // Unlike the other handlers, this one does not check main.listener first; the thread
        // checks only the adapter and the status view.
        new DialogTabMain$22$1(this, index).start();
    }

    @Override
    public final void onTabReset() {
        if (main.listener == null) {
            return;
        }
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter == null) {
            return;
        }
        adapter.deletePending();
    }

    @Override
    public final void onTabBack() {
        main.goBack();
    }
}
