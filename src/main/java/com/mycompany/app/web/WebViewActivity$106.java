package com.mycompany.app.web;

import android.view.View;

/**
 * A tap on the guide card closes the tab guide.
 */
class WebViewActivity$106 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$106(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Null after the fade has finished and the frame is removed, so a late tap does nothing.
        if (activity.mFadeFrame2 != null) {
            activity.mFadeFrame2.fadeOut();
        }
    }
}
