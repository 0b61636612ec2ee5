/*
 * Touch filter for the web container. It claims a touch only when the app bar is fully shown, the
 * activity is not busy, the web view is not scrolling and the container's scrollState is 2.
 * Otherwise the touch is left to normal handling.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyWebCoord;

class WebViewActivity$27 implements MyWebCoord.MyTouchListener {
    public final WebViewActivity this$0;

    public WebViewActivity$27(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final boolean onTouch(float virtualX, float virtualY, int touch_state) {
        // A touch lock or a missing container always declines the touch.
        if (this.this$0.isTouchLocked || this.this$0.webCoord == null) {
            return false;
        }
        // A barOffset of 0, as kept by WebViewActivity$28, means the app bar is not scrolled away
        // at all.
        if (this.this$0.barOffset == 0 && !this.this$0.isBusy) {
            if (this.this$0.webView != null && this.this$0.webView.isScrolling()) {
                return false;
            } else if (this.this$0.webCoord.scrollState == 2) {
                // the activity's swipe (dispatchTouchEvent) has taken this gesture
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
