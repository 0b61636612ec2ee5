/*
 * Confirm button of the delete dialog. It runs the deletion on a background thread and posts the
 * outcome to the main layout's thread. The subDeletePending flag selects one of two paths:
 * confirming a pending sub-delete on the grid for the current mode, or removing the adapter's
 * checked items, all of them when deleteAll is set. The loading state and the disabled button
 * guard against a second tap while the work runs.
 */
package com.mycompany.app.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebTabAdapter;

class DialogTabMini$18 implements View.OnClickListener {
	public final DialogTabMini dialog;
    public final MyLineText deleteText;
    public final boolean deleteAll;
    public final MyDialogLinear dialogLayout;

	public DialogTabMini$18(final DialogTabMini dialog, final MyDialogLinear dialogLayout,
                            final MyLineText deleteText, final boolean deleteAll) {
		this.dialog = dialog;
        this.dialogLayout = dialogLayout;
        this.deleteText = deleteText;
        this.deleteAll = deleteAll;
	}

	@Override
	public final void onClick(View view) {
		if (this.dialog.mainLayout == null) {
			return;
        }
		
		// Loading stays on and the button stays disabled until a result arrives; only the failure
		// path turns them back.
		this.dialogLayout.setLoading(true);
		this.deleteText.setClickable(false);
		// The flag is read and cleared on the main thread before the worker starts, so any later
		// check of subDeletePending sees false.
		final boolean subDelete = this.dialog.subDeletePending;
		this.dialog.subDeletePending = false;
		
		new Thread() {
			@Override
			public void run() {
				if (subDelete) {
					if (dialog.isSecret) {
						if (dialog.secretGrid != null) {
							dialog.secretGrid.confirmSubDelete();
                        }
                    } else {
						if (dialog.normalGrid != null) {
							dialog.normalGrid.confirmSubDelete();
                        }
                    }
					// mainLayout is read again after the work; if it is gone, nothing is posted
					// and the UI is not updated.
					final View view = dialog.mainLayout;
					if (view == null) {
						return;
                    }

					view.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismissDeleteDialog();
							MainUtil.showToast(dialog.context, R.string.deleted);
						}
					});
				} else {
					final WebTabAdapter adapter = dialog.getAdapter(dialog.isSecret);
					if (adapter == null) {
						return;
                    }

					// A false result keeps the delete dialog open, re-enables its button and shows
					// a failure toast.
					final boolean result = adapter.removeCheckedItems(deleteAll);

					final View view = dialog.mainLayout;
					if (view == null) {
						return;
                    }

					view.post(new Runnable() {
						@Override
						public void run() {
							// Without a listener the result is dropped and no UI is touched.
							if (dialog.listener == null) {
								return;
                            }
							// On success the whole list is redrawn, the delete dialog is closed,
							// the pressed item is cleared with -1, the view is refreshed and
							// isChanged is set.
							if (result) {
								RecyclerView.Adapter adapter = dialog.getAdapter(
										dialog.isSecret);
								if (adapter == null) {
									return;
                                }
								adapter.notifyDataSetChanged();
								
								dialog.dismissDeleteDialog();
								dialog.setPressedItem(-1, false, dialog.isSecret);
								dialog.refreshView();
								dialog.isChanged = true;
								MainUtil.showToast(dialog.context, R.string.deleted);
							} else {
								dialogLayout.setLoading(false);
								deleteText.setClickable(true);
								MainUtil.showToast(dialog.context, R.string.fail);
							}
						}
					});
				}
			}
		}.start();
	}
}
