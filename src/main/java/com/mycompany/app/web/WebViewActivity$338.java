/*
 * Click listener that sends every click on the view it is attached to on to the activity's
 * handleCoverClick method.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$338 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$338(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.handleCoverClick();
    }
}
