/*
 * Fade listener for the guide overlay. When a fade ends with the guide hidden, it releases
 * guideFrame, removes it from the view and clears the field. Fades that end shown do nothing, and
 * neither do the other two callbacks.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebVideoFull$26 implements MyFadeListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$26(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onFadeDone(final boolean shown) {
        if (shown) {
            return;
        }
        // the guide is removed once it has faded out
        if (this.videoFull.guideFrame != null) {
            this.videoFull.guideFrame.release();
            this.videoFull.removeView(this.videoFull.guideFrame);
            // Clearing the field makes later null checks, such as the one in WebVideoFull$27, skip
            // the released guide.
            this.videoFull.guideFrame = null;
        }
    }

    @Override
    public final void onShowChanged(final boolean b, final boolean b2) {
    }

    @Override
    public final void onAlphaUpdated() {
    }
}
