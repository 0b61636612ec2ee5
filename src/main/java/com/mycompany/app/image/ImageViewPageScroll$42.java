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

    public ImageViewPageScroll$42(ImageViewPageScroll mInstance, String str, String str2, String str3) {
        this.scroll = mInstance;
        this.name = str;
        this.folder = str2;
        this.extra = str3;
    }

    @Override // com.mycompany.app.dialog.DialogSetDown.SetDownListener
    public final void onSetDown(String str, String str2, String str3) {
        // The first argument from the dialog is ignored; the stored name is used instead.
        MainUtil.startDownload(this.scroll.activity, str2, str3, this.name, this.scroll.referer, this.folder, this.extra);
    }
}
