/*
 * Fade callback for main.fadeFrame: when a fade ends with apply false, it releases the frame,
 * removes it from the status view and clears the field. The other two callbacks do nothing.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.view.MyFadeListener;

class DialogTabMain$15 implements MyFadeListener {
    public final DialogTabMain main;

    public DialogTabMain$15(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onFadeDone(boolean apply) {
        if (apply) {
            return;
        }
        // Both views must still exist; if either is gone, the frame is left as it is.
        if (main.fadeFrame == null || main.statusView == null) {
            return;
        }
        main.fadeFrame.release();
        main.statusView.removeView(main.fadeFrame);
        main.fadeFrame = null;
    }

    @Override
    public final void onShowChanged(boolean apply, boolean alpha) {
    }

    @Override
    public final void onAlphaUpdated() {
    }
}
