/*
 * Capture dialog dismiss listener. After the owner's cleanup, it hides the controls with
 * updateControlVisibility(false) and resets the window's system UI, passing the inverse of the
 * dark-theme check.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class ImageViewListHori$33 implements DialogInterface.OnDismissListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$33(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dismissCaptureDialog();
        this.owner.updateControlVisibility(false);
        MainUtil.setSystemUi(this.owner.window, false, !MainUtil.isDarkTheme(this.owner.mContext), true, false);
    }
}
