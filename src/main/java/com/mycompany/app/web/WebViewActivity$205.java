/*
 * Click listener that closes the translation control through the activity, whatever view was
 * clicked.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$205 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$205(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.closeTransControl();
    }
}
