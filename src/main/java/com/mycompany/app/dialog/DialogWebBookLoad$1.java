/*
 * Toggles the dialog's "apply to all duplicates" check when its surrounding row is tapped, and
 * does nothing once the dialog has released the check.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.view.MyButtonCheck;

class DialogWebBookLoad$1 implements View.OnClickListener {
    public final DialogWebBookLoad dialog;

    public DialogWebBookLoad$1(DialogWebBookLoad dialog) {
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
