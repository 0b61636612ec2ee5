/*
 * Once the GL view reports that it is ready, this removes it from the brightness layout and drops
 * the reference. If brightLayout is null, the view is left in place.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyGLView;

class WebViewActivity$25 implements MyGLView.GLViewListener {
    public final WebViewActivity activity;

    public WebViewActivity$25(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGLReady() {
        if (activity.glView == null) {
            return;
        }
        if (activity.brightLayout != null) {
            activity.glView.clearListener();
            activity.brightLayout.removeView(activity.glView);
            activity.glView = null;
        }
    }
}
