package com.mycompany.app.web;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyFadeListener;

/**
 * The tab guide has faded out: it is taken off the screen and not shown again.
 */
class WebViewActivity$104 implements MyFadeListener {
    public final WebViewActivity activity;

    public WebViewActivity$104(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowChanged(boolean show, boolean anim) {
    }

    @Override
    public final void onFadeDone(boolean show) {
        // A fade in needs no cleanup. The null check makes a repeated fade-out callback do nothing
        // once the frame is gone.
        if (show || activity.mFadeFrame2 == null) {
            return;
        }
        activity.mFadeFrame2.release();
        if (activity.brightLayout != null) {
            activity.brightLayout.removeView(activity.mFadeFrame2);
        }
        // Cleared after removal so the touch and click listeners stop calling fadeOut on a
        // released frame.
        activity.mFadeFrame2 = null;
        // Written once, so later guides closing do not rewrite the preference.
        if (PrefAlbum.mGuideTab) {
            PrefAlbum.mGuideTab = false;
            PrefSet.setBoolean(0, activity.context, "mGuideTab", false);
        }
    }

    @Override
    public final void onAlphaUpdated() {
    }
}
