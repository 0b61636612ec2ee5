package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

/**
 * Holds the image's URL, original name and MIME type so the download can use them next to the
 * folder and file name the user picked.
 */
class ImageViewListHori$37 implements DialogSetDown.SetDownListener {
    public final ImageViewListHori owner;
    public final String origUrl;
    public final String origName;
    public final String origType;

    public ImageViewListHori$37(ImageViewListHori imageViewListHori, String url, String originName, String fileType) {
        this.owner = imageViewListHori;
        this.origUrl = url;
        this.origName = originName;
        this.origType = fileType;
    }

    @Override
    public void onSetDown(String dirPath, String dirName, String fileName) {
        // The dirPath argument is not used; the download uses origUrl instead.
        MainUtil.startDownload(this.owner.activity, dirName, fileName, this.origUrl, this.owner.referer, this.origName, this.origType);
    }
}
