/*
 * Click listener whose only effect is to dismiss the activity's tab menu, whichever view was
 * clicked.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$98 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$98(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissTabMenu();
    }
}
