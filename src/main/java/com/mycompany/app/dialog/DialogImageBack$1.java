/*
 * Dismisses the owning dialog when the outer body layout is tapped, through its view-releasing
 * dismiss.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogImageBack$1 implements View.OnClickListener {
    public final DialogImageBack dialog;

    public DialogImageBack$1(DialogImageBack back) {
        dialog = back;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
