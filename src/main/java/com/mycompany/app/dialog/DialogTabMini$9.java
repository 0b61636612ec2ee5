/*
 * Click listener for the add-tab button. When the dialog shows the active mode, it asks the
 * listener to add a tab, or closes the dialog if there are no tabs. For the other mode, a
 * background thread builds a new tab item for the bundled shortcut page, places it at the end of
 * the list and saves it with DbBookTab. It then calls onAddTab on the handler's thread.
 */
package com.mycompany.app.dialog;

import android.os.Handler;
import android.view.View;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

class DialogTabMini$9 implements View.OnClickListener {
	public final DialogTabMini dialog;

	public DialogTabMini$9(final DialogTabMini dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		if (this.dialog.listener == null) {
			return;
        }
		// This listener sets isAdding but does not clear it, so further taps are ignored here once
		// one has been accepted.
		if (this.dialog.isAdding) {
			return;
        }
		this.dialog.isAdding = true;
		if (PrefSync.secretMode == this.dialog.isSecret) {
			WebTabAdapter adapter = this.dialog.getAdapter(this.dialog.isSecret);
			// In the active mode, a missing or empty adapter leads to dismissing the dialog
			// instead of adding a tab.
			if (adapter != null && adapter.getTabCount() != 0) {
				this.dialog.listener.onAddTab(this.dialog.isSecret);
				return;
            }
			this.dialog.dismiss();
			return;
        }
		new Thread() {
			@Override
			public void run() {
				WebTabAdapter adapter = dialog.getAdapter(dialog.isSecret);
				if (adapter == null) {
					return;
                }

				List<WebTabAdapter.WebTabItem> list = adapter.mDisplayItems;
				// The new tab's index is the current list size; for example, 4 items put it at
				// flat index 4. A null list gives 0.
				int pos = 0;
				if (list != null) {
					pos = list.size();
                }

				WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
				item.id = DbBookTab.nextTimestamp(list);
				item.flatIndex = pos;
				item.url = MainUtil.fixUrl("file:///android_asset/shortcut.html");
				item.thumbPath = WebViewActivity.
						getTabTitle(dialog.context, item);
				item.isPrivate = PrefWeb.mPrivateMode;
				// The stored index for this dialog's mode is pointed at the new tab before the tab
				// is saved.
				if (dialog.isSecret) {
					PrefSync.mSecretIndex = pos;
                } else {
					PrefSync.mNormalIndex = pos;
                }

				DbBookTab.saveItem(dialog.context, item,
						dialog.isSecret);

				// If the handler is gone, the tab is still saved but onAddTab is not called.
				Handler handler = dialog.handler;
				if (handler == null) {
					return;
                }

				handler.post(new Runnable() {
					@Override
					public void run() {
						// listener is checked again because it is read later on the handler's
						// thread, after the save has finished.
						if (dialog.listener != null) {
							dialog.listener.onAddTab(dialog.isSecret);
                        }
					}
				});
			}
		}.start();
	}
}
