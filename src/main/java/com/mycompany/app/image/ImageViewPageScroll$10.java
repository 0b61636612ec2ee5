/*
 * Handles the result of the password prompt. Applying stores the entered text in the viewer's
 * password field, calls dismissPasswordDialog and then restarts with startLoad(false). Cancelling
 * resets the page info and calls onLoadDone with false and true.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogEditText;

class ImageViewPageScroll$10 implements DialogEditText.EditTextListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$10(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override // com.mycompany.app.dialog.DialogEditText.EditTextListener
    public final void onApply(String str) {
        this.scroll.password = str;
        this.scroll.dismissPasswordDialog();
        this.scroll.startLoad(false);
    }

    @Override // com.mycompany.app.dialog.DialogEditText.EditTextListener
    public final void onCancel() {
        ImageViewPageScroll.initPageInfo(this.scroll);
        ImageViewPageScroll.onLoadDone(this.scroll, false, true);
    }
}
