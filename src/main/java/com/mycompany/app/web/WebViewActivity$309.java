/*
 * After TTS settings are applied, runs initTts on a new thread when PrefTts.useTts is on.
 * Otherwise it calls releaseTts directly on the calling thread.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$309 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$309(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onApply() {
        if (PrefTts.useTts) {
            // A fresh thread is started on each apply while useTts is on, so repeated applies can
            // each call initTts.
            new Thread() {
                @Override
                public final void run() {
                    WebViewActivity$309.this.activity.initTts();
                }
            }.start();
        } else {
            this.activity.releaseTts();
        }
    }
}
