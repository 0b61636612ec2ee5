/*
 * Click listener with an empty body, so a click on any view that uses it does nothing.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogTabMain$TabGrid$1 implements View.OnClickListener {
    public DialogTabMain$TabGrid$1() {
    }

    @Override
    public final void onClick(View view) {
    }
}
