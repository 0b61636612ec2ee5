/*
 * Click listener that first dismisses the tab menu. Then, if the activity still has a web view, it
 * opens the storage settings screen with an explicit intent.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.View;

import com.mycompany.app.setting.SettingStorage;

class WebViewActivity$99 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$99(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissTabMenu();
        if (this.activity.webView != null) {
            this.activity.startActivity(new Intent(this.activity.context, SettingStorage.class));
        }
    }
}
