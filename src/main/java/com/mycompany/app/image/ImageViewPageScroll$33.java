/*
 * Sends every dismissal of the dialog it is attached to, by any means, into the viewer's
 * dismissBrightDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$33 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$33(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissBrightDialog();
    }
}
