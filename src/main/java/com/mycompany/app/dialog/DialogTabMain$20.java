/*
 * Called when settings for one tab are applied. It applies the changes, redraws the item at the
 * saved position, and asks the listener to update the tabs only when the PrefSync secret mode
 * matches this dialog's mode.
 */
package com.mycompany.app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefSync;

class DialogTabMain$20 implements DialogSetFull.DialogApplyListener {
    public final DialogTabMain main;
    public final int position;

    public DialogTabMain$20(DialogTabMain main, int tempPosition) {
        this.main = main;
        position = tempPosition;
    }

    @Override
    public final void onApply() {
        // Does nothing once main.listener is null, which also protects the listener call at the
        // end.
        if (main.listener == null) {
            return;
        }
        main.applyChanges();
        RecyclerView.Adapter adapter = main.getAdapter(main.isSecret);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        if (PrefSync.secretMode == main.isSecret) {
            main.listener.updateTabs();
        }
    }
}
