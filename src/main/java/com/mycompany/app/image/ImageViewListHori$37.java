package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

/**
 * Holds the first URL, MIME type and extension so the download can use them next to the values the
 * user picked.
 */
class ImageViewListHori$37 implements DialogSetDown.SetDownListener {
    public final ImageViewListHori owner;
    public final String origUrl;
    public final String origMime;
    public final String origExt;

    public ImageViewListHori$37(ImageViewListHori imageViewListHori, String str, String str2, String str3) {
        this.owner = imageViewListHori;
        this.origUrl = str;
        this.origMime = str2;
        this.origExt = str3;
    }

    @Override
    public void onSetDown(String url, String subMime, String ext) {
        // The url argument is not used; the download uses origUrl instead.
        MainUtil.startDownload(this.owner.activity, subMime, ext, this.origUrl, this.owner.referer, this.origMime, this.origExt);
    }
}
