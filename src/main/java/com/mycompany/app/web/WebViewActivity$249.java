/*
 * The button-click counterpart of the editor action listener: it submits the same edit text
 * through WebViewActivity.submitUrl.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyEditText;

class WebViewActivity$249 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyEditText text;

    public WebViewActivity$249(final WebViewActivity activity, MyEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.submitUrl(activity, text);
    }
}
