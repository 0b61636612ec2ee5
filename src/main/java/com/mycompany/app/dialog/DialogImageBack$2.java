/*
 * No-op click handler; attaching it makes the main panel consume taps.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogImageBack$2 implements View.OnClickListener {
    public DialogImageBack$2() {
    }

    @Override
    public final void onClick(View v) {
    }
}
