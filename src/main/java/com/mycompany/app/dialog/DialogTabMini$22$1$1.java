/*
 * Runs on the main layout's thread after DialogTabMini$22$1 has removed checked children. It
 * reports the outcome to the sub view and with a toast.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class DialogTabMini$22$1$1 implements Runnable {
	public final DialogTabMini$22$1 outer;
	public final boolean removed;

	public DialogTabMini$22$1$1(final DialogTabMini$22$1 outer, final boolean removed) {
		this.outer = outer;
        this.removed = removed;
	}

	@Override
	public void run() {
		// If the sub view is gone, the result is dropped.
		if (outer.listener.dialog.mSubView == null) {
			return;
        }

		outer.listener.dialog.mSubView.setDeleted(removed);
		// On success the tab at the stored position is refreshed, but only while an adapter still
		// exists for the current mode. Otherwise no toast is shown either.
		if (removed) {
			if (outer.listener.dialog.getAdapter(outer.listener.dialog.isSecret)
					== null) {
				return;
            }
			DialogTabMini.refreshTab(outer.listener.dialog, outer.position);
			MainUtil.showToast(outer.listener.dialog.context, R.string.deleted);
        } else {
			MainUtil.showToast(outer.listener.dialog.context, R.string.fail);
        }
	}
}
