/*
 * Adapts ZoomImageAttacher callbacks to DialogPreImage. A single tap toggles the control row and
 * is reported as handled, and each touch sets whether the dialog is hideable from the zoomed
 * image's position.
 */
package com.mycompany.app.dialog;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.mycompany.app.zoom.ZoomImageAttacher;

class ImageZoomListener implements ZoomImageAttacher.AttacherListener {
    private final DialogPreImage dialog;

    public ImageZoomListener(DialogPreImage dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean isSingleTapHandled() {
        if (dialog.mControlView != null) {
            dialog.mControlView.showOrFade(!dialog.mControlView.isShowing());
        }
        return true;
    }

    @Override
    public void onTouchDispatch(MotionEvent event, boolean scale) {
        ZoomImageAttacher attacher = dialog.mZoomAttacher;
        RectF rect = attacher == null ? null : attacher.displayRect;
        // Hideable when there is no attacher, no display rect, or rect.top above -1; for example,
        // a top of -120 after zooming blocks hiding, while a top of 0 allows it.
        dialog.setHideable(attacher == null || (rect == null ? 0.0F : rect.top) > -1);
    }

    @Override
    public void onDoubleTapStart() {

    }

    @Override
    public void onMatrixChanged(RectF rectF, boolean scale) {

    }

    @Override
    public boolean isTouchBlocked() {
        return false;
    }
}
