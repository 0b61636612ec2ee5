/*
 * Worker thread that removes the checked children of the tab at index through the adapter, then
 * posts DialogTabMain$22$1$1 with the result to the UI thread through the status view.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.web.WebTabAdapter;

class DialogTabMain$22$1 extends Thread {
    public final DialogTabMain$22 subListener;
    public final int index;

    public DialogTabMain$22$1(DialogTabMain$22 subListener, int index) {
        super();
        this.subListener = subListener;
        this.index = index;
    }

    @Override
    public final void run() {
        DialogTabMain main = subListener.main;
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        // With no adapter or no status view, the thread ends silently and nothing is posted.
        if (adapter == null) {
            return;
        }
        boolean result = adapter.removeCheckedChildren(index);
        View view = subListener.main.statusView;
        if (view == null) {
            return;
        }
        view.post(new DialogTabMain$22$1$1(this, result));
    }
}
