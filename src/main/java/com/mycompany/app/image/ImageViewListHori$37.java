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

    public ImageViewListHori$37(ImageViewListHori imageViewListHori, String url, String originName, String fileType) {
        this.owner = imageViewListHori;
        this.origUrl = url;
        this.origMime = originName;
        this.origExt = fileType;
    }

    @Override
    public void onSetDown(String dirPath, String dirName, String fileName) {
        // The dirPath argument is not used; the download uses origUrl instead.
        MainUtil.startDownload(this.owner.activity, dirName, fileName, this.origUrl, this.owner.referer, this.origMime, this.origExt);
    }
}
