/*
 * When a web load finishes for page i, stores the returned text as that page's path if compress is
 * non-null. It refreshes page i either way.
 */
package com.mycompany.app.image;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewPageScroll$21 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$21(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onLoaded(int i, String str) {
        if (this.scroll.compress != null) {
            this.scroll.compress.setPath(i, str);
        }
        ImageViewPageScroll.refreshPage(this.scroll, i);
    }
}
