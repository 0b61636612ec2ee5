/*
 * Saves the text held in mSelectedText through MainUtil.saveSelectedText on a worker thread. The
 * field is cleared before the WebView check, so the text is dropped without saving if the page is
 * gone.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

    class WebViewActivity$197$1 extends Thread {

        public final WebViewActivity$197 owner;

        public WebViewActivity$197$1(WebViewActivity$197 owner) {
            super();
            this.owner = owner;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            String title = this.owner.activity.mSelectedText;
            this.owner.activity.mSelectedText = null;
            if (this.owner.activity.webView == null) {
                return;
            }
            MainUtil.saveSelectedText(this.owner.activity.context, title);
        }
    }
