/*
 * password dialog callbacks: applying stores the entered text as the effect's password, dismisses
 * the dialog and starts the load again with false, while cancelling resets the page info and
 * reports the load as done
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogEditText;

class ImageViewPageEffect$9 implements DialogEditText.EditTextListener {
    public final ImageViewPageEffect effect;

    public ImageViewPageEffect$9(ImageViewPageEffect effect) {
        this.effect = effect;
    }

    @Override
    public final void onApply(String string) {
        ImageViewPageEffect effect = this.effect;
        effect.password = string;
        effect.dismissPasswordDialog();
        this.effect.startLoad(false);
    }

    @Override
    public final void onCancel() {
        ImageViewPageEffect.initPageInfo(this.effect);
        ImageViewPageEffect.onLoadDone(this.effect, false, true);
    }
}
