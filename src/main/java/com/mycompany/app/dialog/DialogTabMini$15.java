/*
 * Fade listener for the tab guide overlay. Once the overlay has faded out, the guide frame is
 * released, removed from the main layout and dropped.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.view.MyFadeListener;

class DialogTabMini$15 implements MyFadeListener {
	public final DialogTabMini dialog;

	public DialogTabMini$15(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public void onFadeDone(boolean fadeIn) {
		// A finished fade-in needs no cleanup; only a fade-out ends the guide.
		if (fadeIn) {
			return;
		}

		// Both fields must be present, so the removal never runs against a null layout.
		if (this.dialog.guideFrame != null && this.dialog.mainLayout != null) {
			this.dialog.guideFrame.release();
			this.dialog.mainLayout.removeView(this.dialog.guideFrame);
			this.dialog.guideFrame = null;
        }
	}

	@Override
	public final void onShowChanged(boolean change, boolean show) { }

	@Override
	public final void onAlphaUpdated() { }
}
