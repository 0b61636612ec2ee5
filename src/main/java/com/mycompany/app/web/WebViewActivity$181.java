/*
 * Receives the path of the archive written by saveWebArchive. An empty value means the save
 * failed; the failure snackbar is shown only while webCoord exists. Otherwise the path is stored
 * in mSavePagePath and WebViewActivity$181$1 is started to copy it off the UI thread.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

    class WebViewActivity$181 implements ValueCallback<String> {

        public final WebViewActivity activity;

        public WebViewActivity$181(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveValue(String value) {
            if (TextUtils.isEmpty(value)) {
                if (this.activity.webCoord != null) {
                    MainUtil.dismissSnackbar();
                    MainUtil.showSnackbar(this.activity.context, this.activity.brightLayout,
                            R.string.save_fail, 0, 0, null);
                    return;
                }
                return;
            }
            this.activity.mSavePagePath = value;
            new WebViewActivity$181$1(this).start();
        }
    }
