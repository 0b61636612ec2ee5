/*
 * Submits the bound edit text as a URL on any editor action; neither the action id nor the key
 * event is checked.
 */
package com.mycompany.app.web;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mycompany.app.view.MyEditText;

class WebViewActivity$248 implements TextView.OnEditorActionListener {
    public final WebViewActivity activity;
    public final MyEditText text;

    public WebViewActivity$248(final WebViewActivity activity, MyEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        WebViewActivity.submitUrl(activity, text);
        // Returning true tells the framework that the action was handled.
        return true;
    }
}
