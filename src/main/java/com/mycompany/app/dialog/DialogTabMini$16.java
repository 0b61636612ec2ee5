/*
 * Touch listener that marks the tab guide as seen by saving mGuideTab as false, and that starts
 * fading out any guide frame still on screen.
 */
package com.mycompany.app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class DialogTabMini$16 implements View.OnTouchListener {
	public final DialogTabMini dialog;

	public DialogTabMini$16(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (PrefAlbum.mGuideTab) {
			PrefAlbum.mGuideTab = false;
			PrefSet.setBoolean(0, this.dialog.context, "mGuideTab", false);
		}
		if (this.dialog.guideFrame != null) {
			this.dialog.guideFrame.fadeOut();
        }
		// Returning false leaves the touch unconsumed, so the touched view still handles it.
		return false;
	}
}
