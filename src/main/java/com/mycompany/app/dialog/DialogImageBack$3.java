/*
 * No-op click handler letting the image frame consume its taps.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogImageBack$3 implements View.OnClickListener {
    public DialogImageBack$3() {
    }

    @Override
    public final void onClick(View v) {
    }
}
