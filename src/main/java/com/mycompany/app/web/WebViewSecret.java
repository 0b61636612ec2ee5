/*
 * Before the base context is attached, loads the saved locale string from core preferences into
 * PrefSync.locale.
 */
package com.mycompany.app.web;

import android.content.Context;

import com.mycompany.app.pref.PrefSync;

public class WebViewSecret extends WebViewActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        if (newBase != null) {
            PrefSync.locale = PrefSync.getPrefCore(newBase, false).getString("mLocale", "");
        }
        super.attachBaseContext(newBase);
    }
}
