package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch anywhere on the tab guide starts its fade out; the touch does not reach the page.
 */
class WebViewActivity$105 implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewActivity$105(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the finger lift starts the fade, so one gesture fades once, not on every move.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && activity.mFadeFrame2 != null) {
            activity.mFadeFrame2.fadeOut();
        }
        // Must be true on ACTION_DOWN too, or the later ACTION_UP is never delivered.
        return true;
    }
}
