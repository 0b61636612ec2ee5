/*
 * Background settings change listener. It sets bookPicked for the dismiss handler, then applies
 * the new PrefImage background color to the main layout and turns cover mode off.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetImage;
import com.mycompany.app.pref.PrefImage;

class ImageViewListHori$29 implements DialogSetImage.ChangedListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$29(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onChanged() {
        this.owner.bookPicked = true;
        // Without a main layout, only the flag is set.
        if (this.owner.mainLayout != null) {
            this.owner.mainLayout.setBackgroundColor(PrefImage.backColor);
            this.owner.setCoverMode(false);
        }
    }
}
