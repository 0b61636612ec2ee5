/*
 * Syncs the floating view with PrefZtri.showFloat whenever the seek audio dialog reports a seek.
 * The seek value is not used, and nothing happens without a web view.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.pref.PrefZtri;

class WebViewActivity$303 implements DialogSeekAudio.DialogSeekListener {
    public final WebViewActivity activity;

    public WebViewActivity$303(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onSeek(int value) {
        if (this.activity.webView == null) {
            return;
        }
        // When the setting is on, the float view is added, refreshed and updated. When it is off,
        // an existing view is released, removed from brightLayout if present, and the field is set
        // to null.
        if (PrefZtri.showFloat) {
            this.activity.addFloatView();
            if (this.activity.floatView != null) {
                this.activity.floatView.updateView();
            }
            this.activity.updateFloatView(true);
        } else if (this.activity.floatView != null) {
            this.activity.floatView.release();
            if (this.activity.brightLayout != null) {
                this.activity.brightLayout.removeView(this.activity.floatView);
            }
            this.activity.floatView = null;
        }
    }
}
