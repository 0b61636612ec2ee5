/*
 * When the resume dialog is dismissed, it is released and the item with the captured id is removed
 * through MainApp. The removal runs on a new thread, keeping that work off the dismiss callback.
 * If MainApp.getApp returns null, nothing is removed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

class WebViewActivity$335 implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;
    public final long id;

    public WebViewActivity$335(final WebViewActivity activity, final long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.dismissResumeDialog();
        new Thread() {
            @Override
            public final void run() {
                MainApp mainApp = MainApp.getApp(activity.context);
                if (mainApp != null) {
                    mainApp.removeItem(id, false);
                }
            }
        }.start();
    }
}
