/*
 * Click counterpart of DialogTabMini$16. A click turns off the stored tab guide flag if it is set
 * and fades out the guide frame if it is shown; DialogTabMini$15 then removes the frame.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class DialogTabMini$17 implements View.OnClickListener {
	public final DialogTabMini dialog;

	public DialogTabMini$17(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		if (PrefAlbum.mGuideTab) {
			PrefAlbum.mGuideTab = false;
			PrefSet.setBoolean(0, this.dialog.context, "mGuideTab", false);
		}
		if (this.dialog.guideFrame != null) {
			this.dialog.guideFrame.fadeOut();
        }
	}
}
