/*
 * Load listener that stores each loaded path in the owner's compress source at its index, when
 * that source exists, and then refreshes the page at that index.
 */
package com.mycompany.app.image;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListHori$16 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$16(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onLoaded(int index, String path) {
        if (this.owner.compress != null) {
            this.owner.compress.setPath(index, path);
        }
        // The refresh runs even when there is no compress source.
        ImageViewListHori.refreshPage(this.owner, index);
    }

    @Override
    public void onComplete() {
    }
}
