/*
 * Fade listener for the guide frame. Once a fade-out finishes, it releases the frame, removes it
 * from the main layout and clears the owner's reference. Alpha and show-state updates are ignored.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyFadeListener;

class ImageViewListHori$25 implements MyFadeListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$25(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onAlphaUpdated() {
    }

    @Override
    public void onShowChanged(boolean fadeIn, boolean now) {
    }

    @Override
    public void onFadeDone(boolean fadeIn) {
        // Fade-ins keep the frame. If the frame or the layout is already gone, nothing changes.
        if (!fadeIn && this.owner.guideFrame != null && this.owner.mainLayout != null) {
            this.owner.guideFrame.release();
            this.owner.mainLayout.removeView(this.owner.guideFrame);
            this.owner.guideFrame = null;
        }
    }
}
