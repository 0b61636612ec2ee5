/*
 * Dismiss listener that hands cleanup of the seek dialog to closeSeekDialog whenever that dialog
 * closes, by any route.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$329 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public WebViewActivity$329(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.closeSeekDialog();
    }
}
