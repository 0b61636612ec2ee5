/*
 * A clickable text span that opens the legal information screen with EXTRA_TOS set to false.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mycompany.app.setting.SettingInfoLegalView;

class WebViewActivity$24 extends ClickableSpan {
    public final WebViewActivity activity;

    public WebViewActivity$24(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // No Intent can be built without a context, so the click is ignored.
        if (activity.context == null) {
            return;
        }
        Intent intent = new Intent(activity.context, SettingInfoLegalView.class);
        intent.putExtra("EXTRA_TOS", false);
        activity.startActivity(intent);
    }
}
