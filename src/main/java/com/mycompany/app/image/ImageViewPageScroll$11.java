/*
 * Sends every dismissal of the dialog it is attached to, however it closes, into the viewer's
 * dismissPasswordDialog.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

class ImageViewPageScroll$11 implements DialogInterface.OnDismissListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$11(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.scroll.dismissPasswordDialog();
    }
}
