/*
 * Keeps barOffset in step with the app bar, and fades topIcon and topView as the bar moves.
 */
package com.mycompany.app.web;

import com.google.android.material.appbar.AppBarLayout;

class WebViewActivity$28 implements AppBarLayout.OnOffsetChangedListener {
    public final WebViewActivity this$0;

    public WebViewActivity$28(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        this.this$0.barOffset = i;
        if (this.this$0.barView != null) {
            // fade out as the bar scrolls away
            float alpha = 1.0f + (((float) i) / ((float) this.this$0.barView.getHeight()));
            if (this.this$0.topIcon != null) {
                this.this$0.topIcon.setAlpha(alpha);
            }
            if (this.this$0.topView != null) {
                this.this$0.topView.setAlpha(alpha);
            }
        }
    }
}
