/*
 * Load listener that refreshes the page at the owner's current index when preparing the compress
 * source turns that index's path from a local path into a network URL.
 */
package com.mycompany.app.image;

import android.webkit.URLUtil;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListHori$15 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$15(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onLoaded(int index, String path) {
        if (this.owner.compress != null) {
            // The path is read before prepare() so that a change made by prepare can be detected
            // by comparing with the second check. onComplete does nothing.
            boolean isNetUrl = URLUtil.isNetworkUrl(this.owner.compress.pathOf(this.owner.index));
            this.owner.compress.prepare();
            // Show the current item again once its path has become a network URL
            if (!isNetUrl) {
                if (URLUtil.isNetworkUrl(this.owner.compress.pathOf(this.owner.index))) {
                    ImageViewListHori.refreshPage(this.owner, this.owner.index);
                }
            }
        }
    }

    @Override
    public void onComplete() {
    }
}
