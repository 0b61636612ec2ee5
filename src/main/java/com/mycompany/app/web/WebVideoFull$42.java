/*
 * Calls the owner's restoreControls whenever the attached dialog is dismissed, so the controls
 * come back once it closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebVideoFull$42 implements DialogInterface.OnDismissListener {
    public final WebVideoFull full;

    public WebVideoFull$42(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.full.restoreControls();
    }
}
