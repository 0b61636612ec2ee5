/*
 * Closes the language dialog when a language is picked. It translates the page into langCode only
 * if transState is 3; in any other state the pick just closes the dialog.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.main.MainUtil;

    class WebViewActivity$186 implements DialogTransLang.TransLangListener {

        public final WebViewActivity activity;

        public WebViewActivity$186(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // com.mycompany.app.dialog.DialogTransLang.TransLangListener
        public void onLangSelected(String langCode) {
            this.activity.dismissTransLangDialog();
            if (this.activity.transState == 3) {
                MainUtil.translatePage(this.activity.webView, langCode);
            }
        }
    }
