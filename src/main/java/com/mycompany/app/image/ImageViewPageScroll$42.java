package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

/**
 * Keeps the image's URL, original name and MIME type so the download started from the settings
 * dialog uses them.
 */
class ImageViewPageScroll$42 implements DialogSetDown.SetDownListener {
    public final String fileType;
    public final String url;
    public final String originName;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$42(ImageViewPageScroll mInstance, String url, String originName, String fileType) {
        this.scroll = mInstance;
        this.url = url;
        this.originName = originName;
        this.fileType = fileType;
    }

    @Override // com.mycompany.app.dialog.DialogSetDown.SetDownListener
    public final void onSetDown(String dirPath, String dirName, String fileName) {
        // The first argument from the dialog is ignored; the stored url is used instead.
        MainUtil.startDownload(this.scroll.activity, dirName, fileName, this.url, this.scroll.referer, this.originName, this.fileType);
    }
}
