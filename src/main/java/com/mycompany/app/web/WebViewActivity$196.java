/*
 * Pulls a language code out of a string holding a "googtrans" entry and saves it as
 * PrefAlbum.transLang and under the "mTransCode" preference. The code is the text after the last
 * "/" before the entry's end.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

    class WebViewActivity$196 implements ValueCallback<String> {

        public final WebViewActivity activity;

        public WebViewActivity$196(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // android.webkit.ValueCallback
        public void onReceiveValue(String value) {
            int srcLen;
            String lang;
            if (!(value == null || (srcLen = value.length()) == 0)) {
                String regex = "googtrans";
                int startIdx = value.indexOf(regex);
                if (startIdx != -1) {
                    // Skips the name and one separator character.
                    startIdx += regex.length() + 1;
                    if (startIdx < srcLen) {
                        // The entry ends at the next ";". Failing that, it ends at the last
                        // character if that is a closing quote, or else at the end of the string.
                        int slashIdx = value.indexOf(";", startIdx);
                        if (slashIdx == -1) {
                            if (value.endsWith("\"")) {
                                slashIdx = srcLen - 1;
                            } else {
                                slashIdx = srcLen;
                            }
                        }
                        // For "\"googtrans=/en/ko; x=1\"" the end is index 17 and the last "/"
                        // before it is index 14, so the code spans 15 to 17 and is "ko".
                        startIdx = value.lastIndexOf("/", slashIdx);
                        if (startIdx != -1) {
                            startIdx += 1;
                            if (startIdx < slashIdx) {
                                // The code is compared in place with the stored language, and a
                                // substring is taken only when they differ.
                                if (TextUtils.isEmpty(PrefAlbum.transLang)
                                    || PrefAlbum.transLang.length() != slashIdx - startIdx
                                    || !value.startsWith(PrefAlbum.transLang, startIdx)) {
                                    lang = value.substring(startIdx, slashIdx);
                                } else {
                                    lang = null;
                                }
                                if (!TextUtils.isEmpty(lang) && !lang.equals(PrefAlbum.transLang)) {
                                    PrefAlbum.transLang = lang;
                                    PrefSet.setString(0, this.activity.context, "mTransCode", lang);
                                }
                            }
                        }
                    }
                }
            }

        }
    }
