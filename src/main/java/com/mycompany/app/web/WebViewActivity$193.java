/*
 * Handles the page's answer to the translation script run by WebViewActivity$195. A value of "1"
 * marks translation done: transState becomes 2, the loaded flag, result and target are reset, and
 * WebViewActivity$199 is posted to finish the UI.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

    class WebViewActivity$193 implements ValueCallback<String> {

        public final WebViewActivity activity;

        public WebViewActivity$193(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.webkit.ValueCallback
        public void onReceiveValue(String value) {
            if (TextUtils.equals(value, "1")) {
                this.activity.transState = 2;
                this.activity.mTransLoaded = false;
                this.activity.transResult = null;
                // Clearing transTarget also ends the repeated asking below for any answer still on
                // its way.
                this.activity.transTarget = null;
                if (this.activity.webView != null) {
                    this.activity.webView.post(new WebViewActivity$199(this.activity));
                    return;
                }
                return;
            }
            // A "2" answer makes the next round send the script without the header.
            boolean z = TextUtils.equals(value, "2");
            // not yet: asked again a little later while the request stands
            if (this.activity.webView != null && this.activity.transTarget != null) {
                this.activity.webView.postDelayed(() -> new WebViewActivity$195(this.activity, z).start(), 500L);
            }
        }
    }
