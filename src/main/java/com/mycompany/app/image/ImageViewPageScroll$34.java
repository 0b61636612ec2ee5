/*
 * On a change in the settings dialog, sets bookPicked for the dismiss listener. It repaints the
 * main layout with PrefImage.backColor when the layout exists.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;
import com.mycompany.app.pref.PrefImage;

class ImageViewPageScroll$34 implements DialogSetImage.ChangedListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$34(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onChanged() {
        this.scroll.bookPicked = true;
        if (this.scroll.mainLayout != null) {
            this.scroll.mainLayout.setBackgroundColor(PrefImage.backColor);
        }
    }
}
