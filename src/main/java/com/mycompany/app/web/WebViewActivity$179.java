/*
 * Receives the title and address chosen in the page save dialog. It asks the WebView to write a
 * web archive named by the current millisecond time with an ".mht" extension into the app's
 * ".page" data folder. WebViewActivity$181 is passed as the callback for the result.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUtil;

    class WebViewActivity$179 implements DialogDownPage.DownPageListener {

        public final WebViewActivity activity;

        public WebViewActivity$179(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSave(String title, String url) {
            if (this.activity.webView == null) {
                return;
            }
            // Both values are kept on the activity for WebViewActivity$181$1, which reads and
            // clears them after the archive is written.
            this.activity.mSavePageTitle = title;
            this.activity.mSavePageUrl = url;
            String dirPath = MainUtil.getDataPath(this.activity.context, ".page");
            this.activity.webView.saveWebArchive(
                    dirPath + "/" + System.currentTimeMillis() + ".mht", false,
                    new WebViewActivity$181(this.activity));
        }
    }
