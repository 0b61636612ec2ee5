package com.mycompany.app.image;

import android.webkit.URLUtil;

import com.mycompany.app.web.WebLoadWrap;

/**
 * After a load, reloads the paths and reloads the current page only if its path changed from local
 * to network.
 */
class ImageViewPageScroll$20 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$20(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onLoaded(int i, String str) {
        if (this.scroll.compress != null) {
            // The network state must be read before reloadPaths, because the comparison needs the
            // old path.
            boolean isNetworkUrl = URLUtil.isNetworkUrl(this.scroll.compress.getPath(this.scroll.pageIndex));
            this.scroll.compress.reloadPaths();
            if (!isNetworkUrl) {
                ImageViewPageScroll imageViewPageScroll = this.scroll;
                if (URLUtil.isNetworkUrl(imageViewPageScroll.compress.getPath(imageViewPageScroll.pageIndex))) {
                    ImageViewPageScroll.loadPage(this.scroll, this.scroll.pageIndex);
                }
            }
        }
    }
}
