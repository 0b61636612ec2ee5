/*
 * Toggles the same "apply to all duplicates" check when the check itself is tapped, and does
 * nothing once the dialog has released it.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.view.MyButtonCheck;

class DialogWebBookLoad$2 implements View.OnClickListener {
    public final DialogWebBookLoad dialog;

    public DialogWebBookLoad$2(DialogWebBookLoad dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MyButtonCheck check = this.dialog.checkEqualCheck;
        if (check == null) {
            return;
        }

        check.setChecked(!check.checked, true);
    }


}
