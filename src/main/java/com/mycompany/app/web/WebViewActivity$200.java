/*
 * Bar listener that ignores which item was pressed, the view and whether it was a long click, and
 * always hands the activity's current fltView to handleFloatView.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyBarView;

class WebViewActivity$200 implements MyBarView.BarListener {
    public final WebViewActivity activity;

    public WebViewActivity$200(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onBarClick(int type, View view, boolean longClick) {
        WebViewActivity.handleFloatView(this.activity, this.activity.fltView);
    }
}
