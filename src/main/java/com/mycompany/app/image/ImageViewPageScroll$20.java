/*
 * Re-prepares the compress source when a web load finishes. It refreshes the current page only if
 * that page's path was not a network URL before prepare and is one afterwards. The index and text
 * passed to onLoaded are not used.
 */
package com.mycompany.app.image;

import android.webkit.URLUtil;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewPageScroll$20 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$20(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onLoaded(int i, String str) {
        if (this.scroll.compress != null) {
            // This is read before prepare so that a change made by prepare can be detected.
            boolean isNetworkUrl = URLUtil.isNetworkUrl(this.scroll.compress.pathOf(this.scroll.index));
            this.scroll.compress.prepare();
            if (!isNetworkUrl) {
                ImageViewPageScroll imageViewPageScroll = this.scroll;
                if (URLUtil.isNetworkUrl(imageViewPageScroll.compress.pathOf(imageViewPageScroll.index))) {
                    ImageViewPageScroll.refreshPage(this.scroll, this.scroll.index);
                }
            }
        }
    }
}
