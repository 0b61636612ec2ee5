/*
 * UI-thread step after DialogTabMain$22$1 removes a tab's children. It marks the sub view as
 * deleted or not from the result. On success it reports that the tab at task.index changed and
 * shows a deleted toast; on failure it shows a fail toast.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.soulbrowser.R;

class DialogTabMain$22$1$1 implements Runnable {
    public final DialogTabMain$22$1 task;
    public final boolean success;

    public DialogTabMain$22$1$1(DialogTabMain$22$1 task, boolean result) {
        this.task = task;
        success = result;
    }

    @Override
    public final void run() {
        TabSubView subView = task.subListener.main.subView;
        // Returns without any toast if the sub view is already gone.
        if (subView == null) {
            return;
        }
        subView.setDeleted(success);
        if (success) {
            DialogTabMain main = task.subListener.main;
            // If the adapter is missing on success, both the notify and the toast are skipped.
            if (main.getAdapter(main.isSecret) == null) {
                return;
            }
            DialogTabMain.notifyTabChanged(task.subListener.main, task.index);
            MainUtil.showToast(task.subListener.main.context, R.string.deleted);
        } else {
            MainUtil.showToast(task.subListener.main.context, R.string.fail);
        }
    }
}
