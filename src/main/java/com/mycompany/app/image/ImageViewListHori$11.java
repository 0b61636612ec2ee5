/*
 * Delayed check that warns the user about a slow server: when it runs, it shows a toast only if
 * the owner still has a load task set.
 */
package com.mycompany.app.image;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewListHori$11 implements Runnable {
    public final ImageViewListHori owner;

    public ImageViewListHori$11(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void run() {
        if (this.owner.loadTask != null) {
            MainUtil.showToast(this.owner.mContext, R.string.server_delay);
        }
    }
}
