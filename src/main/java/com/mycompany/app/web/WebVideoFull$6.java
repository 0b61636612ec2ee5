/*
 * An OnClickListener whose onClick does nothing; wherever attached, it still makes the view
 * clickable.
 */
package com.mycompany.app.web;

import android.view.View;

class WebVideoFull$6 implements View.OnClickListener {
    public WebVideoFull$6() {
    }

    @Override
    public final void onClick(View view) {
    }
}
