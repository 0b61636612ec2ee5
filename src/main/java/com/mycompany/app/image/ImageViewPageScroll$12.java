/*
 * Shows the server_delay toast when it runs, but only if the viewer's loadTask is still non-null
 * at that moment; otherwise it does nothing.
 */
package com.mycompany.app.image;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewPageScroll$12 implements Runnable {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$12(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void run() {
        if (this.scroll.loadTask != null) {
            MainUtil.showToast(this.scroll.mContext, R.string.server_delay);
        }
    }
}
