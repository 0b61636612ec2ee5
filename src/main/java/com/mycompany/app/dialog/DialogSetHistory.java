/*
 * A bottom dialog that lets the user choose how long browsing history is kept from seven options
 * and shows an info line for the choice. When applied, it saves the setting and prunes the history
 * database. The constructor builds the rows, and each row click updates historyTime and the check
 * marks. The apply button writes the preference and, unless the value is unchanged or -1, starts
 * DialogTask, which deletes or trims history off the UI thread and reports back through
 * SetHistoryListener. While the task runs, the apply button acts as a cancel button, and cancel()
 * goes through cancelOrDismiss so a running task is stopped before the dialog closes.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;

public class DialogSetHistory extends MyDialogBottom {

    /**
     * Receives true once a background pruning run has finished or been cancelled, and false when
     * nothing was pruned.
     */
    public interface SetHistoryListener {
        void onResult(boolean isHistoryUpdate);
    }

    // 0 = keep no history, -1 = clear on exit, otherwise days to keep
    public static final int[] dayValues = new int[] {0, 1, 7, 30, 183, 365, -1};
    /**
     * frameIds, titleIds and checkIds run parallel to dayValues by index, so row i selects
     * dayValues[i].
     */
    public static final int[] frameIds = {R.id.item_frame_1, R.id.item_frame_2, R.id.item_frame_3,
            R.id.item_frame_4, R.id.item_frame_5, R.id.item_frame_6, R.id.item_frame_7};
    public static final int[] titleIds = {R.id.item_title_1, R.id.item_title_2, R.id.item_title_3,
            R.id.item_title_4, R.id.item_title_5, R.id.item_title_6, R.id.item_title_7};
    public static final int[] checkIds = {R.id.item_check_1, R.id.item_check_2, R.id.item_check_3,
            R.id.item_check_4, R.id.item_check_5, R.id.item_check_6, R.id.item_check_7};

    public Context context;
    public SetHistoryListener listener;

    public MyDialogLinear dialogView;
    public MyLineText applyView;
    public MyLineRelative[] frameViews;
    public TextView[] titleViews;
    public MyButtonCheck[] checkViews;
    public TextView timeInfo1, timeInfo2, timeInfo3;

    /**
     * Set by an apply tap and reset by the runnable that tap posts, so taps made before that
     * runnable has run are ignored.
     */
    public boolean isApplying;
    /**
     * The selection shown in the dialog, which differs from PrefWeb.mHistoryTime until applied.
     */
    public int historyTime;

    /**
     * Null whenever no pruning run is tracked; cancelTask and both task callbacks clear it.
     */
    public DialogTask task;

    public DialogSetHistory(MainActivity activity, SetHistoryListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_set_history, null);
        timeInfo1 = dialogView.findViewById(R.id.time_info_1);
        timeInfo2 = dialogView.findViewById(R.id.time_info_2);
        timeInfo3 = dialogView.findViewById(R.id.time_info_3);
        applyView = dialogView.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            timeInfo1.setTextColor(-328966);
            timeInfo2.setTextColor(-328966);
            timeInfo3.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            timeInfo1.setTextColor(-10395295);
            timeInfo2.setTextColor(-10395295);
            timeInfo3.setTextColor(-10395295);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }
        // check is false because historyTime starts at 0: with check true, a stored value of 0
        // would return early and leave no info line shown.
        setHistoryTime(PrefWeb.mHistoryTime, false);
        frameViews = new MyLineRelative[7];
        titleViews = new AppCompatTextView[7];
        checkViews = new MyButtonCheck[7];
        for (int i = 0; i < 7; i++) {
            final int index = i;
            frameViews[i] = dialogView.findViewById(frameIds[i]);
            titleViews[i] = dialogView.findViewById(titleIds[i]);
            checkViews[i] = dialogView.findViewById(checkIds[i]);
            if (MainApp.isDarkMode) {
                frameViews[i].setBackgroundResource(R.drawable.selector_normal_dark);
                titleViews[i].setTextColor(-328966);
            } else {
                frameViews[i].setBackgroundResource(R.drawable.selector_normal);
                titleViews[i].setTextColor(Color.BLACK);
            }
            checkViews[i].setChecked(historyTime == dayValues[i], false);
            frameViews[i].setOnClickListener(view -> {
                // dismiss() nulls checkViews, so a click delivered after dismissal does nothing.
                if (checkViews == null) {
                    return;
                }
                // Only rows whose state differs are toggled, so moving from 7 to 30 days flips
                // just the second and third rows' checks.
                setHistoryTime(dayValues[index], true);
                for (int j = 0; j < 7; j++) {
                    boolean isCheck = historyTime == dayValues[j];
                    if (isCheck != checkViews[j].checked) {
                        checkViews[j].setChecked(isCheck, true);
                    }
                }
            });
        }
        applyView.setOnClickListener(view -> {
            if (applyView == null) {
                return;
            }
            // The button is activated only while it reads Cancel (or Canceling), so this tap stops
            // the task or closes the dialog instead of applying again.
            if (applyView.isActivated()) {
                cancelOrDismiss();
                return;
            }
            if (isApplying) {
                return;
            }
            isApplying = true;
            applyView.post(() -> {
                if (listener != null) {
                    // An unchanged value is neither written nor pruned; the listener gets false.
                    if (PrefWeb.mHistoryTime == historyTime) {
                        listener.onResult(false);
                    } else {
                        PrefWeb.mHistoryTime = historyTime;
                        PrefSet.setInt(context, 14, historyTime, "mHistoryTime");
                        // Clear on exit is only saved here, with no pruning now, so no task starts
                        // and the listener gets false.
                        if (PrefWeb.mHistoryTime == -1) {
                            this.listener.onResult(false);
                        } else {
                            // Stops an outside touch from closing the dialog mid-task and turns
                            // the apply button into a cancel button.
                            setCanceledOnTouchOutside(false);
                            applyView.setActivated(true);
                            applyView.setText(R.string.cancel);
                            applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                            // Drops any earlier task reference, without interrupting it, before
                            // the new task replaces it.
                            cancelTask(false);
                            task = new DialogTask(this);
                            task.execute(new Void[0]);
                        }
                    }
                }
                isApplying = false;
            });
        });
        setContentView(dialogView);
    }

    // Removes stored history in the background according to the chosen time
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogSetHistory> weakRef;

        @Override
        public final Void doInBackground(Void... voids) {
            // The weak reference keeps the task from holding the dialog alive; if the dialog is
            // gone or the task was cancelled, nothing is deleted.
            DialogSetHistory helper = this.weakRef.get();
            if (helper != null && !cancelled) {
                // A setting of 0 keeps no history, so every entry is deleted; any other value
                // reaching here trims by age. The cache is cleared afterwards so later reads see
                // the pruned data.
                if (PrefWeb.mHistoryTime == 0) {
                    DbBookHistory.deleteAll(helper.context, false);
                } else {
                    DbBookHistory.trimHistory(helper.context);
                }
                DataBookHistory.getInstance().clearCache();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void voidParam) {
            // Clears the dialog's task reference, hides the loading state and reports true.
            DialogSetHistory helper = this.weakRef.get();
            if (helper != null) {
                helper.task = null;
                if (helper.dialogView != null) {
                    helper.dialogView.setLoading(false);
                }
                if (helper.listener != null) {
                    helper.listener.onResult(true);
                }
            }
        }

        @Override
        public final void onCancelled(Void voidParam) {
            // Same handling as onPostExecute, so the listener gets true whether the run finished
            // or was cancelled.
            DialogSetHistory helper = this.weakRef.get();
            if (helper != null) {
                helper.task = null;
                if (helper.dialogView != null) {
                    helper.dialogView.setLoading(false);
                }
                if (helper.listener != null) {
                    helper.listener.onResult(true);
                }
            }
        }

        /**
         * Shows the loading state as soon as the task is created, on the thread running the posted
         * apply runnable.
         */
        public DialogTask(DialogSetHistory helper) {
            this.weakRef = new WeakReference<>(helper);
            DialogSetHistory helper2 = this.weakRef.get();
            if (helper2 != null) {
                if (helper2.dialogView != null) {
                    helper2.dialogView.setLoading(true);
                }
            }
        }
    }

    @Override
    public final void cancel() {
        // Back press or an outside touch goes through cancelOrDismiss, so a running task is
        // cancelled instead of the dialog simply closing.
        cancelOrDismiss();
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so repeat calls return here.
        if (context == null) {
            return;
        }
        // The task is stopped before its views are released and the references it reads are
        // cleared.
        cancelTask(false);
        if (dialogView != null) {
            dialogView.release();
            dialogView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        context = null;
        listener = null;
        frameViews = null;
        titleViews = null;
        checkViews = null;
        timeInfo1 = timeInfo2 = timeInfo3 = null;
        super.dismiss();
    }

    public final void cancelTask(boolean cancel) {
        // Only an unfinished task is cancelled, but the reference is dropped in every case.
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(cancel);
        }
        task = null;
    }

    public final void cancelOrDismiss() {
        // With no task running, the dialog just closes; otherwise it stays open, shows a disabled
        // Canceling button, and onCancelled reports through the listener.
        if (dialogView == null || task == null) {
            dismiss();
            return;
        }
        dialogView.setLoading(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        cancelTask(true);
    }

    public final void setHistoryTime(int value, boolean check) {
        // Returns after dismiss() (timeInfo1 null) or, when check is true, if the value is
        // unchanged. One info line is shown: the first for 0, the third for -1, the second for day
        // counts such as 183.
        if (timeInfo1 == null || (check && historyTime == value)) {
            return;
        }
        historyTime = value;
        if (value == 0) {
            timeInfo1.setVisibility(View.VISIBLE);
            timeInfo2.setVisibility(View.INVISIBLE);
            timeInfo3.setVisibility(View.INVISIBLE);
        } else if (value == -1) {
            timeInfo1.setVisibility(View.INVISIBLE);
            timeInfo2.setVisibility(View.INVISIBLE);
            timeInfo3.setVisibility(View.VISIBLE);
        } else {
            timeInfo1.setVisibility(View.INVISIBLE);
            timeInfo2.setVisibility(View.VISIBLE);
            timeInfo3.setVisibility(View.INVISIBLE);
        }
    }
}
