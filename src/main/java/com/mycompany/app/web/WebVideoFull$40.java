/*
 * Resets the owner's video state whenever the attached dialog is dismissed, however the dismissal
 * was triggered.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebVideoFull$40 implements DialogInterface.OnDismissListener {
    public final WebVideoFull full;

    public WebVideoFull$40(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.full.resetVideoState();
    }
}
