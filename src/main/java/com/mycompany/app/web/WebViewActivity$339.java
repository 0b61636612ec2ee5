/*
 * Fade listener for the cover view, where only the end of a hide fade matters. At that point the
 * cover view is released, removed from brightLayout and its field cleared. Show changes and alpha
 * updates are ignored.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebViewActivity$339 implements MyFadeListener {
    public final WebViewActivity activity;

    public WebViewActivity$339(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowChanged(final boolean show, final boolean anim) {
    }

    @Override
    public final void onFadeDone(final boolean show) {
        if (!show) {
            if (activity.coverView != null && activity.brightLayout != null) {
                activity.coverView.release();
                activity.brightLayout.removeView(activity.coverView);
                activity.coverView = null;
            }
        }
    }

    @Override
    public final void onAlphaUpdated() {
    }
}
