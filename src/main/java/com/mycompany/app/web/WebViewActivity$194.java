/*
 * Uses the page's reply to update the translation icon and, when needed, start translating. The
 * icon is off when transMode is 0. Otherwise it shows unless mTransSkip is set, and a "2" reply
 * always shows it. The icon is redrawn only if its state changed from the value saved in
 * isSysDark.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

import com.mycompany.app.pref.PrefAlbum;

    class WebViewActivity$194 implements ValueCallback<String> {

        public final WebViewActivity activity;

        public WebViewActivity$194(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.webkit.ValueCallback
        public void onReceiveValue(String value) {
            boolean isNull = "2".equals(value);
            boolean isSysDark = this.activity.mTransIcon;
            if (PrefAlbum.transMode == 0) {
                this.activity.mTransIcon = false;
            } else {
                this.activity.mTransIcon = true ^ this.activity.mTransSkip;
                if (isNull) {
                    this.activity.mTransIcon = true;
                }
            }
            if (isSysDark != this.activity.mTransIcon) {
                this.activity.updateTransIcon();
            }
            // Translation starts on a "2" reply, when mTransForce is set, or when not skipped in
            // transMode 1. transTarget is set first because WebViewActivity$193 keeps asking only
            // while it is non-null.
            if (isNull || this.activity.mTransForce || (!this.activity.mTransSkip && PrefAlbum.transMode == 1)) {
                this.activity.transTarget = PrefAlbum.mTransTarget;
                new WebViewActivity$195(this.activity, isNull).start();
            }
        }
    }
