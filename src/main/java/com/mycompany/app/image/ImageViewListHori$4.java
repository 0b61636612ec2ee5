/*
 * GL view listener. Once the GL view reports that it is ready, it detaches the listener, removes
 * the view from the main layout and drops the owner's reference to it.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyGLView;

class ImageViewListHori$4 implements MyGLView.GLViewListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$4(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onGLReady() {
        // Both the view and the layout must still exist for this to happen.
        if (this.owner.glView != null && this.owner.mainLayout != null) {
            this.owner.glView.clearListener();
            this.owner.mainLayout.removeView(this.owner.glView);
            this.owner.glView = null;
        }
    }
}
