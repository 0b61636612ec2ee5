/*
 * Sends every dismissal of the dialog it is attached to, however it closes, into the viewer's
 * dismissDownUrlDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$41 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$41(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissDownUrlDialog();
    }
}
