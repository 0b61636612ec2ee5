/*
 * Receives the page's lang value from the evaluated script, stores it in activity.langValue, and
 * starts a new thread that interprets it.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class WebViewActivity$349$1$1 implements ValueCallback<String> {
    public final WebViewActivity$349$1 outer;

    public WebViewActivity$349$1$1(final WebViewActivity$349$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void onReceiveValue(final String value) {
        outer.outer.activity.langValue = value;
        new WebViewActivity$349$1$1$1(this).start();
    }
}
