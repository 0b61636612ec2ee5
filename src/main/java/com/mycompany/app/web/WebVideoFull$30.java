/*
 * Dismiss listener for the rotation popup that calls dismissRotateMenu on the owning WebVideoFull
 * once the menu closes.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebVideoFull$30 implements PopupMenu.OnDismissListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$30(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onDismiss(final PopupMenu popupMenu) {
        final WebVideoFull videoFull = this.videoFull;
        videoFull.dismissRotateMenu();
    }
}
