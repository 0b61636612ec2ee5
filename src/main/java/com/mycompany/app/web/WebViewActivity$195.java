/*
 * Builds the translation script on a worker thread and runs it in the page on the UI thread,
 * passing the reply to WebViewActivity$193. With fullPage the script from MainUtil.getTransScript
 * is used as it is. Otherwise the header is put in front of it.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

    class WebViewActivity$195 extends Thread {
        public final WebViewActivity activity;
        public final boolean fullPage;

        public WebViewActivity$195(WebViewActivity activity, boolean fullPage) {
            super();
            this.activity = activity;
            this.fullPage = fullPage;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            String result = null;
            StringBuilder scriptBuilder = MainUtil.getTransScript();
            if (scriptBuilder != null) {
                if (this.fullPage) {
                    result = scriptBuilder.toString();
                } else if (!TextUtils.isEmpty(this.activity.mTransHeader) || !TextUtils.isEmpty(this.activity.mTransHeader = MainUtil.getTransHeader())) {
                    scriptBuilder.insert(0, this.activity.mTransHeader);
                    result = scriptBuilder.toString();
                }
            }
            // the page answers whether it is translated yet (WebViewActivity$193)
            final String script = result;
            // The WebView is read once so the lambda runs the script on the same instance that was
            // null-checked.
            final WebNestView view = this.activity.webView;
            if (view != null && !TextUtils.isEmpty(script)) {
                view.post(() -> view.evaluateJavascript(script, new WebViewActivity$193(this.activity)));
            }
        }
    }
