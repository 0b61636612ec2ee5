/*
 * Runs a tab delete off the UI thread once the confirm button is clicked, then posts the result
 * back through main.statusView. Before the thread starts, the linear shows loading and the text
 * stops taking clicks, so the action can't start twice. When main.pendingDelete is set, the whole
 * grid for the current mode is cleared. Otherwise the adapter removes the checked items, with
 * deleteAll passed through.
 */
package com.mycompany.app.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebTabAdapter;

class DialogTabMain$18 implements View.OnClickListener {
    public final DialogTabMain main;
    public final MyDialogLinear linear;
    public final MyLineText text;
    public final boolean deleteAll;

    public DialogTabMain$18(DialogTabMain main, MyDialogLinear tempLinear, MyLineText tempText, boolean tempDeleteAll) {
        this.main = main;
        linear = tempLinear;
        text = tempText;
        deleteAll = tempDeleteAll;
    }

    @Override
    public final void onClick(View view) {
        // Without a status view there is nothing to post results through, so no work starts.
        if (main.statusView == null) {
            return;
        }
        linear.setLoading(true);
        text.setClickable(false);
        new Thread() {
            @Override
            public void run() {
                // pendingDelete is cleared before deleting; DialogTabMain$19 checks the same flag,
                // so a later dismiss it handles sees false and skips its onDismissed call.
                if (main.pendingDelete) {
                    main.pendingDelete = false;
                    if (main.isSecret) {
                        if (main.secretGrid != null) {
                            main.secretGrid.deleteAll();
                        }
                    } else {
                        if (main.normalGrid != null) {
                            main.normalGrid.deleteAll();
                        }
                    }

                    View view = main.statusView;
                    if (view == null) {
                        return;
                    }

                    // The grid calls ran on this worker thread; the view update and the toast are
                    // posted to the UI thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            main.updateView();
                            MainUtil.showToast(main.context, R.string.deleted);
                        }
                    });
                    // Returns here so the checked-items path below never runs after a full delete.
                    return;
                }
                WebTabAdapter adapter = main.getAdapter(main.isSecret);
                if (adapter == null) {
                    return;
                }
                final boolean removed = adapter.removeCheckedItems(deleteAll);
                View view = main.statusView;
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If main.listener is gone by the time this runs, the result is dropped
                        // without touching any view.
                        if (main.listener == null) {
                            return;
                        }
                        // On success the loading state is left on. On failure it is undone and the
                        // text takes clicks again, so the user can retry.
                        if (removed) {
                            RecyclerView.Adapter adapter = main.getAdapter(main.isSecret);
                            if (adapter == null) {
                                return;
                            }
                            adapter.notifyDataSetChanged();
                            main.updateView();
                            // After the list changes, clears the selection by passing -1 and
                            // recounts the checked items.
                            main.selectItem(-1, false, main.isSecret);
                            main.updateCheckedCount();
                            main.isChanged = true;
                            MainUtil.showToast(main.context, R.string.deleted);
                        } else {
                            linear.setLoading(false);
                            text.setClickable(true);
                            MainUtil.showToast(main.context, R.string.fail);
                        }
                    }
                });
            }
        }.start();
    }
}
