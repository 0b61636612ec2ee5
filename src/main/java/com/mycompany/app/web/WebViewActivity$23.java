/*
 * Clickable text span that opens the legal info screen with EXTRA_TOS set to true. Nothing opens
 * while the activity's context is null.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mycompany.app.setting.SettingInfoLegalView;

class WebViewActivity$23 extends ClickableSpan {
    public final WebViewActivity activity;

    public WebViewActivity$23(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        // The null check keeps a tap from building an Intent without a context.
        if (this.activity.context != null) {
            Intent intent = new Intent(this.activity.context, SettingInfoLegalView.class);
            intent.putExtra("EXTRA_TOS", true);
            this.activity.startActivity(intent);
        }
    }
}
