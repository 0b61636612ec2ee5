/*
 * Bottom-sheet dialog that asks for a name and creates a bookmark folder under mBookPath. The
 * keyboard action or the button posts createFolder, which rejects empty or duplicate names and
 * then starts DialogTask to add the folder off the UI thread. While the task runs,
 * setProgressState turns the button into a cancel control. Back, outside touch and that button all
 * go through cancelCreate, whose cancellation ends in onCancelled dismissing the dialog. On
 * success the listener gets the path and a one-element id list; dismiss nulls every field so late
 * callbacks and posted runnables hit their null checks and return.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogWebBookDir extends MyDialogBottom {
    public Context mContext;
    public MyDialogLinear mDialogLayout;
    public String mBookPath;
    public DialogWebBookMove.BookMoveListener mBookMoveListener;
    public MyEditText mDialogEdit;
    public MyLineText mDialogCreate;
    /**
     * Non-null only while a create task is pending; cancelCreate reads it to choose between
     * cancelling and closing at once, and cancelTask, onPostExecute and onCancelled all clear it.
     */
    public DialogTask mDialogTask;
    // Guards against queuing a second create request before the posted one has run
    public boolean mDialogBusy;
    public DialogWebBookDir(MainActivity activity, String bookPath, DialogWebBookMove.BookMoveListener bookMoveListener) {
        super(activity);
        mContext = getContext();
        mBookPath = bookPath;
        mBookMoveListener = bookMoveListener;
        mDialogLayout = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_create_file, null);
        mDialogEdit = (MyEditText) mDialogLayout.findViewById(R.id.edit_text);
        mDialogCreate = (MyLineText) mDialogLayout.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            mDialogEdit.setTextColor(-328966);
            mDialogCreate.setBackgroundResource(R.drawable.selector_normal_dark);
            mDialogCreate.setTextColor(-328966);
        }
        mDialogLayout.findViewById(R.id.icon_layout).setVisibility(View.GONE);
        mDialogCreate.setText(R.string.create_folder);
        mDialogEdit.setSelectAllOnFocus(true);
        mDialogEdit.requestFocus();
        // The null checks cover dismiss having run during the 200 ms delay, since dismiss nulls
        // both mContext and mDialogEdit.
        mDialogEdit.postDelayed(() -> {
            if (mContext == null || mDialogEdit == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mDialogEdit, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
        // Every editor action is consumed by returning true; the work is posted, and mDialogBusy
        // stays set until the posted run finishes, so repeated key presses queue at most one
        // createFolder.
        mDialogEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (mDialogEdit == null) {
                return true;
            }
            if (mDialogBusy) {
                return true;
            }
            mDialogBusy = true;
            mDialogEdit.post(() -> {
                createFolder(this);
                mDialogBusy = false;
            });
            return true;
        });
        mDialogCreate.setOnClickListener(view -> {
            if (mDialogCreate == null) {
                return;
            }
            // setProgressState activates the button while a task runs, so a tap then means cancel
            // rather than a second create.
            if (mDialogCreate.isActivated()) {
                cancelCreate();
                return;
            }
            if (mDialogBusy) {
                return;
            }
            mDialogBusy = true;
            mDialogCreate.post(() -> {
                createFolder(this);
                mDialogBusy = false;
            });
        });
        setContentView(mDialogLayout);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void cancel() {
        cancelCreate();
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran; returning keeps a second call from releasing
        // null views or dismissing twice.
        if (mContext == null) {
            return;
        }
        cancelTask(false);
        if (mDialogLayout != null) {
            mDialogLayout.release();
            mDialogLayout = null;
        }
        if (mDialogEdit != null) {
            mDialogEdit.release();
            mDialogEdit = null;
        }
        if (mDialogCreate != null) {
            mDialogCreate.release();
            mDialogCreate = null;
        }
        mContext = null;
        mBookMoveListener = null;
        mBookPath = null;
        super.dismiss();
    }

    public static class DialogTask extends MyAsyncTask<Void, Void, Boolean> {
        public final WeakReference<DialogWebBookDir> mTaskRef;
        public String mFolderName;
        public ArrayList<Long> mIdList;

        /**
         * Runs on the caller's thread before execute, so the dialog switches to its progress state
         * before the background work starts.
         */
        public DialogTask(DialogWebBookDir dialog, String folderName) {
            mTaskRef = new WeakReference<>(dialog);
            DialogWebBookDir dialogSelf = mTaskRef.get();
            if (dialogSelf == null) {
                return;
            }
            mFolderName = folderName;
            DialogWebBookDir.setProgressState(dialogSelf, true);
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            if (mTaskRef == null) {
                return false;
            }
            DialogWebBookDir dialogSelf = mTaskRef.get();
            // The cancelled flag is checked once, before the database write; a cancel that arrives
            // after addFolder starts does not stop it.
            if (dialogSelf == null || cancelled) {
                return false;
            }
            mIdList = new ArrayList<>();
            // A null result counts as failure; on success the new folder's id is the only entry in
            // mIdList.
            MainItem.ChildItem childItem = DbBookWeb.addFolder(dialogSelf.mContext, dialogSelf.mBookPath, mFolderName, true);
            if (childItem == null) {
                return false;
            }
            mIdList.add(childItem.id);
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            if (mTaskRef == null) {
                return;
            }
            DialogWebBookDir dialogSelf = mTaskRef.get();
            if (dialogSelf == null) {
                return;
            }
            // Cleared first so a later cancelTask from dismiss has nothing left to cancel.
            dialogSelf.mDialogTask = null;
            // On failure the input is re-enabled so the user can retry; on success the progress
            // state stays, and the listener is called with the path and new id.
            if (!result) {
                MainUtil.showToast(dialogSelf.mContext, R.string.fail);
                DialogWebBookDir.setProgressState(dialogSelf, false);
                return;
            }
            MainUtil.showToast(dialogSelf.mContext, R.string.success);
            if (dialogSelf.mBookMoveListener != null) {
                dialogSelf.mBookMoveListener.onMoveFinished(dialogSelf.mBookPath, mIdList);
            }
        }

        @Override
        public final void onCancelled(Boolean result) {
            if (mTaskRef == null) {
                return;
            }
            DialogWebBookDir dialogSelf = mTaskRef.get();
            if (dialogSelf == null) {
                return;
            }
            dialogSelf.mDialogTask = null;
            // dismiss finds mDialogTask already null, so its cancelTask call does nothing.
            dialogSelf.dismiss();
        }
    }

    public static void setProgressState(DialogWebBookDir dialog, boolean running) {
        // After dismiss the layout is null, so a task constructor or result that arrives late
        // changes nothing.
        if (dialog.mDialogLayout == null) {
            return;
        }
        if (running) {
            // Outside touches are blocked while running so a stray tap cannot cancel the write;
            // the else branch restores them.
            dialog.setCanceledOnTouchOutside(false);
            dialog.mDialogLayout.setLoading(true);
            dialog.mDialogCreate.setActivated(true);
            dialog.mDialogCreate.setText(R.string.cancel);
            dialog.mDialogCreate.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
            dialog.mDialogEdit.setEnabled(false);
        } else {
            dialog.mDialogLayout.setLoading(false);
            dialog.mDialogCreate.setText(R.string.create_folder);
            dialog.mDialogCreate.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            dialog.mDialogCreate.setActivated(false);
            dialog.mDialogEdit.setEnabled(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public static void createFolder(DialogWebBookDir dialog) {
        if (dialog.mDialogEdit == null) {
            return;
        }
        final String folderName = MainUtil.getEditText(dialog.mDialogEdit, true);
        // An empty name shows a prompt toast and starts no task.
        if (TextUtils.isEmpty(folderName)) {
            MainUtil.showToast(dialog.mContext, R.string.input_name);
            return;
        }
        // The duplicate check runs on the calling thread against the same path the task will write
        // to, so an existing name never reaches the task.
        if (DbBookWeb.hasDir(dialog.mContext, dialog.mBookPath, folderName)) {
            MainUtil.showToast(dialog.mContext, R.string.exist_name);
            return;
        }
        // Any earlier task is cancelled without interruption before the field is replaced.
        dialog.cancelTask(false);
        dialog.mDialogTask = new DialogTask(dialog, folderName);
        dialog.mDialogTask.execute();
    }

    public final void cancelCreate() {
        // With no pending task there is nothing to wait for, so the dialog closes at once.
        if (mDialogLayout == null || mDialogTask == null) {
            dismiss();
            return;
        }
        mDialogLayout.setLoading(true);
        // The button is disabled so further taps cannot repeat the cancel while onCancelled is
        // pending; that callback is what finally dismisses.
        mDialogCreate.setEnabled(false);
        mDialogCreate.setActivated(true);
        mDialogCreate.setText(R.string.canceling);
        mDialogCreate.setTextColor(MainApp.isDarkMode ? -8355712 :
                -2434342);
        cancelTask(true);
    }

    public final void cancelTask(boolean interrupt) {
        // Finished tasks are not cancelled, but the field is cleared in every case, so callers can
        // treat null as no pending work.
        if (mDialogTask != null && mDialogTask.status != MyAsyncTask.Status.FINISHED) {
            mDialogTask.cancel(interrupt);
        }
        mDialogTask = null;
    }
}
