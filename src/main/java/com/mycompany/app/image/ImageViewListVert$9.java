/*
 * Handles the password dialog for the list image view: applying stores the text and restarts
 * loading, while cancelling resets page info and ends loading.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogEditText;

class ImageViewListVert$9 implements DialogEditText.EditTextListener {
    public final ImageViewListVert imageView;

    public ImageViewListVert$9(ImageViewListVert imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onApply(String newString) {
        this.imageView.password = newString;
        this.imageView.dismissPasswordDialog();
        this.imageView.startLoad(false);
    }

    @Override
    public final void onCancel() {
        // Cancelling does not retry loading; page state is reset before loading is reported done.
        ImageViewListVert.initPageInfo(imageView);
        ImageViewListVert.onLoadDone(imageView, false, true);
    }
}
