/*
 * Handles the Skip button shown when an imported bookmark's url already exists in another folder.
 * The click is debounced through isClicked and posted to the button's queue. The pending item is
 * then marked as handled (state 1), and the import task restarts on the same path. Because the
 * dialog keeps its collected item list, the restart resumes after the skipped item.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogWebBookLoad$3 implements View.OnClickListener {
    public final DialogWebBookLoad dialog;
    public final String path;

    public DialogWebBookLoad$3(DialogWebBookLoad dialog, String path) {
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.skipView == null) {
            return;
        }

        if (this.dialog.isClicked) {
            return;
        }

        this.dialog.isClicked = true;
        this.dialog.skipView.post(new Runnable() {
            @Override
            public final void run() {
                DialogWebBookSave.HtmlItem item = DialogWebBookLoad$3.this.dialog.newItem;
                if (item == null) {
                    return;
                }

                // A checked box turns this into "skip every later duplicate" by setting sameMode
                // to 1, so the background loop stops asking.
                if (DialogWebBookLoad$3.this.dialog.checkEqualCheck.checked) {
                    DialogWebBookLoad$3.this.dialog.sameMode = 1;
                }

                item.state = 1;
                DialogWebBookLoad$3.this.dialog.startTask(DialogWebBookLoad$3.this.path);
                DialogWebBookLoad$3.this.dialog.isClicked = false;
            }
        });
    }


}
