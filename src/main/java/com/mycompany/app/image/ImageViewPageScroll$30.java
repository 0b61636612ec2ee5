/*
 * Takes the guide frame out once it has faded out. It releases the frame, removes it from the main
 * layout and sets the field to null, so later checks treat it as gone. Show-state and alpha
 * updates are ignored.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyFadeListener;

class ImageViewPageScroll$30 implements MyFadeListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$30(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onShowChanged(boolean show, boolean anim) {
    }

    @Override
    public final void onFadeDone(boolean show) {
        // Only fade-out ends (show false) remove it, and both views must still exist.
        if (!show && this.scroll.guideFrame != null && this.scroll.mainLayout != null) {
            this.scroll.guideFrame.release();
            this.scroll.mainLayout.removeView(this.scroll.guideFrame);
            this.scroll.guideFrame = null;
        }
    }

    @Override
    public final void onAlphaUpdated() {
    }
}
