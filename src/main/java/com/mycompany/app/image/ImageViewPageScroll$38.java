/*
 * When the dialog closes, runs dismissCaptureDialog and calls updateControlVisibility(false). It
 * then resets the system UI through MainUtil.setSystemUi, passing the negation of isNightMode as
 * the third argument.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class ImageViewPageScroll$38 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$38(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissCaptureDialog();
        this.scroll.updateControlVisibility(false);
        ImageViewPageScroll imageViewPageScroll = this.scroll;
        MainUtil.setSystemUi(imageViewPageScroll.window, false, !MainUtil.isNightMode(imageViewPageScroll.mContext), true, false);
    }
}
