package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

/**
 * Keeps the name, folder and extra values so the download started from the settings dialog uses
 * them.
 */
class ImageViewPageScroll$42 implements DialogSetDown.SetDownListener {
    public final String extra;
    public final String name;
    public final String folder;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$42(ImageViewPageScroll mInstance, String url, String originName, String fileType) {
        this.scroll = mInstance;
        this.name = url;
        this.folder = originName;
        this.extra = fileType;
    }

    @Override // com.mycompany.app.dialog.DialogSetDown.SetDownListener
    public final void onSetDown(String dirPath, String dirName, String fileName) {
        // The first argument from the dialog is ignored; the stored name is used instead.
        MainUtil.startDownload(this.scroll.activity, dirName, fileName, this.name, this.scroll.referer, this.folder, this.extra);
    }
}
