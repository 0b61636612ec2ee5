package com.mycompany.app.image;

import android.webkit.URLUtil;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListHori$15 implements WebLoadWrap.EmgLoadListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$15(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onEmgResult(int index, String path) {
        if (this.owner.compress != null) {
            // The network check is taken before refresh so it can be compared with the path after
            // refresh.
            boolean isNetUrl = URLUtil.isNetworkUrl(this.owner.compress.getPath(this.owner.index));
            // Refresh may replace the current path; only a change from local to network triggers
            // the redraw below.
            this.owner.compress.refresh();
            // Show the current item again once its path has become a network URL
            if (!isNetUrl) {
                if (URLUtil.isNetworkUrl(this.owner.compress.getPath(this.owner.index))) {
                    ImageViewListHori.showMessage(this.owner, this.owner.index);
                }
            }
        }
    }

    @Override
    public void onEmgEnd() {
    }
}
