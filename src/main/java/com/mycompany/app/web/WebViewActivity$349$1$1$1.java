/*
 * Interprets the page language on a background thread. It takes and clears activity.langValue and
 * updates the speech language. When translation is needed, it records in langMatched whether the
 * page already matches the target language, then posts the translation script to the web view.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;

import java.util.Locale;

class WebViewActivity$349$1$1$1 extends Thread {
    public final WebViewActivity$349$1$1 owner;

    public WebViewActivity$349$1$1$1(final WebViewActivity$349$1$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final WebViewActivity activity = owner.outer.outer.activity;
        final String locale = activity.langValue;
        activity.langValue = null;
        // The language script returns 0 when the document has no root element. That case stops
        // here, without touching the speech language.
        if ("0".equals(locale)) {
            return;
        }
        String val = MainUtil.parseJsString(locale);
        if (PrefTts.ttsClick) {
            // ttsLangChanged is raised only when the parsed language differs from the current
            // ttsLang.
            if (!MainUtil.isEqual(owner.outer.outer.activity.ttsLang, val)) {
                activity.ttsLang = val;
                activity.ttsLangChanged = true;
            }
        } else {
            owner.outer.outer.activity.ttsLang = null;
            owner.outer.outer.activity.ttsLangChanged = true;
        }
        // Without translation no match is computed, but a pending language check is still
        // completed.
        if (!activity.needTranslate(true)) {
            if (activity.langPending) {
                activity.langPending = false;
                activity.onLangChecked();
            }
            return;
        }
        boolean isSearch = true;
        final String url = activity.pageHost;
        // A missing host, or one ending in google.com, keeps isSearch true. Otherwise an empty
        // language counts as a mismatch, except on hosts ending in naver.com, where it defaults to
        // "ko". The language then matches by prefix against PrefAlbum.transLang or, if that is
        // empty, the device locale; for example "en-US" against "en" gives true.
        if (!TextUtils.isEmpty(url) && !url.endsWith("google.com")) {
            if (TextUtils.isEmpty(val) && !url.endsWith("naver.com")) {
                isSearch = false;
            } else {
                if (TextUtils.isEmpty(val)) {
                    val = "ko";
                }
                if (!TextUtils.isEmpty(PrefAlbum.transLang)) {
                    isSearch = val.startsWith(PrefAlbum.transLang);
                } else {
                    final Locale def = Locale.getDefault();
                    if (def == null || TextUtils.isEmpty(def.getLanguage())) {
                        isSearch = false;
                    } else {
                        isSearch = val.startsWith(def.getLanguage());
                    }
                }
            }
        }
        activity.langMatched = isSearch;
        activity.transScript = java.util.Objects.toString(MainUtil.getTransScript(), null);
        if (activity.webView == null) {
            return;
        }
        activity.webView.post(new Runnable() {
            @Override
            public final void run() {
                final String fullUrl = activity.transScript;
                activity.transScript = null;
                if (!TextUtils.isEmpty(fullUrl) && activity.webView != null) {
                    activity.webView.evaluateJavascript(fullUrl, new WebViewActivity$194(activity));
                }
            }
        });
    }
}
