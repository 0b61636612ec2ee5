/*
 * On a change in the settings dialog, sets bookPicked, which the dismiss listener checks, and
 * restarts loading with startLoad(true).
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;

class ImageViewPageScroll$28 implements DialogSetImage.ChangedListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$28(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onChanged() {
        this.scroll.bookPicked = true;
        this.scroll.startLoad(true);
    }
}
