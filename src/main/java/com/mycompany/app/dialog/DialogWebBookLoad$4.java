/*
 * Handles the dialog's single action button, whose role depends on the dialog's state. If a
 * duplicate is pending (newItem set), it is the Overwrite button: the item gets state 2, so the
 * loop updates the stored bookmark instead of inserting one, and the import restarts. A checked
 * box sets sameMode 2, which overwrites all later duplicates. With no pending duplicate, it is
 * either Retry after a failed run or Cancel while loading.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogWebBookLoad$4 implements View.OnClickListener {
    public final DialogWebBookLoad dialog;
    public final String path;

    public DialogWebBookLoad$4(DialogWebBookLoad dialog, String path) {
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.applyView == null) {
            return;
        }

        if (this.dialog.isClicked) {
            return;
        }

        this.dialog.isClicked = true;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                if (DialogWebBookLoad$4.this.dialog.applyView == null) {
                    return;
                }

                DialogWebBookSave.HtmlItem item = DialogWebBookLoad$4.this.dialog.newItem;
                if (item != null) {
                    if (DialogWebBookLoad$4.this.dialog.checkEqualCheck.checked) {
                        DialogWebBookLoad$4.this.dialog.sameMode = 2;
                    }

                    item.state = 2;
                    DialogWebBookLoad$4.this.dialog.startTask(DialogWebBookLoad$4.this.path);
                    DialogWebBookLoad$4.this.dialog.isClicked = false;
                } else {
                    // isRetry is set only by a failed run, and it is cleared here before the
                    // restart. After a failed run the dialog has already nulled its lists, so
                    // startTask parses the file again from scratch.
                    if (DialogWebBookLoad$4.this.dialog.isRetry) {
                        DialogWebBookLoad$4.this.dialog.isRetry = false;
                        DialogWebBookLoad$4.this.dialog.startTask(DialogWebBookLoad$4.this.path);
                    } else {
                        DialogWebBookLoad$4.this.dialog.cancelLoad();
                    }
                    DialogWebBookLoad$4.this.dialog.isClicked = false;

                }
            }
        };
        this.dialog.applyView.post(runnable);
    }


}
