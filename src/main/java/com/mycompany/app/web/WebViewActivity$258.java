package com.mycompany.app.web;

import android.view.View;

/**
 * "Keep playing" of the background play notice: the notice closes and the browser goes to the
 * background on a later pass, with the page still playing.
 */
class WebViewActivity$258 implements View.OnClickListener {
    public final WebViewActivity this$0;

    public WebViewActivity$258(WebViewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.dismissResumeDialog();
        if (view != null) {
            view.post(new WebViewActivity$258$1(this));
        }
    }
}
