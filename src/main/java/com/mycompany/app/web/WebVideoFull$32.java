/*
 * Dismiss listener for the aspect-ratio popup that calls dismissRatioMenu on the owning
 * WebVideoFull once the menu closes.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

class WebVideoFull$32 implements PopupMenu.OnDismissListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$32(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onDismiss(final PopupMenu popupMenu) {
        final WebVideoFull videoFull = this.videoFull;
        videoFull.dismissRatioMenu();
    }
}
