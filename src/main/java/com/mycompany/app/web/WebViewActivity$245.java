/*
 * Answers a pending JavaScript dialog positively and then closes it.
 */
package com.mycompany.app.web;

import android.view.View;
import android.webkit.JsResult;

// 경고 확인 버튼
class WebViewActivity$245 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$245(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        JsResult result = activity.jsResult;
        if (result != null) {
            result.confirm();
            // Clearing the field after confirm means a second tap cannot answer the same result
            // twice.
            activity.jsResult = null;
        }
        activity.dismissJsDialog();
    }
}
