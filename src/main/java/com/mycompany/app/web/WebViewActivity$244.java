/*
 * Reapplies the fullscreen state once the dialog it listens to is dismissed, so any change made
 * there takes effect.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$244 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$244(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.refreshFullscreen();
    }
}
