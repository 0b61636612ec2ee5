/*
 * Reacts only to the end of a fade; the show and alpha callbacks do nothing. A fade ending in
 * touch mode is ignored. Otherwise the fade view is removed, the system UI refreshed and the
 * layout updated. The unsupported page notice is queued when notices are on.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyFadeListener;

    class WebViewActivity$19 implements MyFadeListener {

        public final WebViewActivity activity;

        public WebViewActivity$19(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShowChanged(boolean isEnd, boolean isShow) {
        }

        @Override
        public void onAlphaUpdated() {
        }

        @Override
        public void onFadeDone(boolean isTouchMode) {
            if (isTouchMode) {
                return;
            }
            this.activity.removeFadeView();
            MainUtil.updateSystemUi(this.activity);
            if (PrefZtri.mShowNotice && this.activity.mUnsupportedPage) {
                // With no brightLayout this returns before updateLayout, so the layout is not
                // refreshed either.
                if (this.activity.brightLayout == null) {
                    return;
                }
                // Both conditions are checked again when the posted runnable runs, since either
                // may change before it does.
                this.activity.brightLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PrefZtri.mShowNotice && activity.mUnsupportedPage) {
                            WebViewActivity.onUnsupportedPage(activity);
                        }
                    }
                });
            }

            this.activity.updateLayout(true);
        }
    }
