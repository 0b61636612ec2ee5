/*
 * Receives the selected text returned from the page. Empty text, or a page that is gone, is
 * ignored. Otherwise the text is stored in mSelectedText and WebViewActivity$197$1 is started to
 * save it off the UI thread.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

    class WebViewActivity$197 implements ValueCallback<String> {
        public final WebViewActivity activity;

        public WebViewActivity$197(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.webkit.ValueCallback
        public void onReceiveValue(String value) {
            if (!(this.activity.webView == null
                || TextUtils.isEmpty(value))) {
                this.activity.mSelectedText = value;
                new WebViewActivity$197$1(this).start();
            }

        }
    }
