package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogEditText;

/**
 * Edit-text callbacks for the viewer. Apply stores the entered text and reloads; cancel drops the
 * input and closes the view.
 */
class ImageViewPageScroll$10 implements DialogEditText.EditTextListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$10(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override // com.mycompany.app.dialog.DialogEditText.EditTextListener
    public final void onApply(String str) {
        // The text must be stored before the reload so that the reload sees it.
        this.scroll.inputText = str;
        this.scroll.releaseEditDialog();
        this.scroll.reloadImage(false);
    }

    @Override // com.mycompany.app.dialog.DialogEditText.EditTextListener
    public final void onCancel() {
        ImageViewPageScroll.cancelInput(this.scroll);
        ImageViewPageScroll.finishView(this.scroll, false, true);
    }
}
