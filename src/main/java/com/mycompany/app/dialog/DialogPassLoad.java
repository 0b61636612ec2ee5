/*
 * Imports a CSV of saved logins, opened through a content URI, into the password table. Rows that
 * clash with a stored entry can be skipped or overwritten, one at a time or all at once. The
 * constructor starts a DialogTask, which parses the file once into mPassList and then walks it,
 * writing new rows until it meets a clash with a different password. At a clash it records the
 * stored and incoming rows and stops, and onPostExecute shows them side by side. Skip or Overwrite
 * sets that row's status, optionally fixes mPassMode for later clashes, and starts a fresh task.
 * Because each row keeps its own status in the shared list, every restart resumes where the last
 * one paused; cancelling sets mStopped and cancels the task, whose callbacks then dismiss the
 * dialog.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds both the UI and the import state; the nested task reaches it only through a weak reference
 * and reads and writes its fields directly, so field resets here and in the task must stay
 * consistent.
 */
public class DialogPassLoad extends MyDialogBottom {

    public Context mContext;
    public DialogTask mTask;
    public TextView mMsgView;

    public LinearLayout mExistView;
    public MyRoundImage mIconView;
    public TextView mHostView;
    public TextView mUserView;
    public TextView mExistTitle;

    public TextView mOldTitle;
    public TextView mOldPass;
    public MyButtonCheck mOldShow;

    public TextView mNewTitle;
    public TextView mNewPass;
    public MyButtonCheck mNewShow;

    public FrameLayout mEqualView;
    public MyButtonCheck mEqualCheck;
    public TextView mEqualTitle;

    public MyCoverView mLoadView;
    public MyLineText mSkipView;
    public TextView mApplyView;

    /**
     * Set by cancelLoad and cleared by each new DialogTask; the background loop and readCsv poll
     * it through isStopping so they can quit between rows or lines.
     */
    public boolean mStopped;
    /**
     * Guards Skip and Apply between the tap and the posted runnable, so a double tap cannot start
     * two restarts for the same pending row.
     */
    public boolean mBusy;
    // 0: ask for each duplicate, 1: skip all duplicates, 2: overwrite all duplicates
    public int mPassMode;
    /**
     * True after a run found no usable rows; it turns the Apply button into a retry that restarts
     * the task instead of cancelling.
     */
    public boolean mNoPass;

    /**
     * Parsed rows, kept across task restarts so the file is read only once per import; it is reset
     * to null after an empty run so that a retry reads the file again.
     */
    public List<MainItem.ChildItem> mPassList;
    /**
     * Stored entry that clashes with mForItem; both are set only while a decision is pending and
     * cleared by each new task.
     */
    public MainItem.ChildItem mDupItem;
    public MainItem.ChildItem mForItem;

    /**
     * The path is parsed as a Uri in readCsv. The first task starts before setContentView, which
     * works because every view was already found in the inflated layout and the task constructor
     * only updates those references.
     */
    public DialogPassLoad(MainActivity activity, String path) {
        super(activity);

        mContext = getContext();
        View view = View.inflate(mContext, R.layout.dialog_load_pass, null);
        mMsgView = view.findViewById(R.id.message_view);
        mExistView = view.findViewById(R.id.exist_frame);
        mIconView = view.findViewById(R.id.icon_view);
        mHostView = view.findViewById(R.id.host_view);
        mUserView = view.findViewById(R.id.user_view);
        mExistTitle = view.findViewById(R.id.exist_title);

        mOldTitle = view.findViewById(R.id.old_title);
        mOldPass = view.findViewById(R.id.old_pass);
        mOldShow = view.findViewById(R.id.old_show);

        mNewTitle = view.findViewById(R.id.new_title);
        mNewPass = view.findViewById(R.id.new_pass);
        mNewShow = view.findViewById(R.id.new_show);

        mEqualView = view.findViewById(R.id.check_equal_view);
        mEqualCheck = view.findViewById(R.id.check_equal_check);
        mEqualTitle = view.findViewById(R.id.check_equal_title);

        mLoadView = view.findViewById(R.id.load_view);
        mSkipView = view.findViewById(R.id.skip_view);
        mApplyView = view.findViewById(R.id.apply_view);

        // Chooses text colors, backgrounds and eye icons per theme; both branches style the same
        // set of views, so a new view needs an entry in each.
        if (MainApp.isDarkMode) {
            mMsgView.setTextColor(-328966);
            mHostView.setTextColor(-328966);
            mUserView.setTextColor(-328966);
            mExistTitle.setBackgroundColor(-12632257);
            mExistTitle.setTextColor(-2434342);
            mOldTitle.setTextColor(-6184543);
            mOldPass.setTextColor(-328966);
            mOldShow.setIcons(R.drawable.outline_visibility_off_dark_24,
                    R.drawable.outline_visibility_dark_24);
            mNewTitle.setTextColor(-6184543);
            mNewPass.setTextColor(-328966);
            mNewShow.setIcons(R.drawable.outline_visibility_off_dark_24,
                    R.drawable.outline_visibility_dark_24);
            mEqualView.setBackgroundResource(R.drawable.selector_normal_dark);
            mEqualTitle.setTextColor(-328966);
            mSkipView.setBackgroundResource(R.drawable.selector_normal_dark);
            mSkipView.setTextColor(-328966);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(-328966);
        } else {
            mMsgView.setTextColor(Color.BLACK);
            mHostView.setTextColor(Color.BLACK);
            mUserView.setTextColor(Color.BLACK);
            mExistTitle.setBackgroundColor(-855310);
            mExistTitle.setTextColor(-12303292);
            mOldTitle.setTextColor(-10395295);
            mOldPass.setTextColor(Color.BLACK);
            mOldShow.setIcons(R.drawable.outline_visibility_off_black_24,
                    R.drawable.outline_visibility_black_24);
            mNewTitle.setTextColor(-10395295);
            mNewPass.setTextColor(Color.BLACK);
            mNewShow.setIcons(R.drawable.outline_visibility_off_black_24,
                    R.drawable.outline_visibility_black_24);
            mEqualView.setBackgroundResource(R.drawable.selector_normal);
            mEqualTitle.setTextColor(Color.BLACK);
            mSkipView.setBackgroundResource(R.drawable.selector_normal);
            mSkipView.setTextColor(-14784824);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(-14784824);
        }

        // Checked means the password is shown as plain text. Unchecking sets a password input type
        // and the password transformation together so the text is masked again.
        mOldShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyButtonCheck oldShow = mOldShow;
                TextView oldPass = mOldPass;
                if (oldShow == null) {
                    return;
                }
                if (oldShow.checked) {
                    oldShow.setChecked(false, true);
                    oldPass.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    oldShow.setChecked(true, true);
                    oldPass.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
                    oldPass.setTransformationMethod(null);
                }
            }
        });
        mNewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyButtonCheck newShow = mNewShow;
                TextView newPass = mNewPass;
                if (newShow == null) {
                    return;
                }
                if (newShow.checked) {
                    newShow.setChecked(false, true);
                    newPass.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newShow.setChecked(true, true);
                    newPass.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
                    newPass.setTransformationMethod(null);
                }
            }
        });
        // The row and the check box both flip the same check state, so tapping either the label or
        // the box toggles the "apply to all" choice.
        mEqualView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyButtonCheck equalCheck = mEqualCheck;
                if (equalCheck == null) {
                    return;
                }
                equalCheck.setChecked(!equalCheck.checked, true);
            }
        });
        mEqualCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyButtonCheck equalCheck = mEqualCheck;
                if (equalCheck == null) {
                    return;
                }
                equalCheck.setChecked(!equalCheck.checked, true);
            }
        });
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSkipView == null) {
                    return;
                }
                if (mBusy) {
                    return;
                }
                mBusy = true;

                // The work is posted to run after the current click finishes; mBusy stays true
                // until the runnable has restarted the task.
                mSkipView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mForItem == null) {
                            return;
                        }
                        // With the box ticked, Skip becomes mode 1, so every later clash in this
                        // and following runs is skipped without a prompt.
                        if (mEqualCheck.checked) {
                            mPassMode = 1;
                        }
                        // Status 1 makes the loop pass over this row, and the restarted task
                        // carries on with the next unfinished one.
                        mForItem.status = 1;
                        startTask(path);
                        mBusy = false;
                    }
                });
            }
        });
        // Apply has three roles depending on state: Overwrite when a clash is pending, Retry after
        // a run found nothing, and Cancel while loading.
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApplyView == null) {
                    return;
                }
                if (mBusy) {
                    return;
                }
                mBusy = true;

                mApplyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mApplyView == null) {
                            return;
                        }
                        if (mForItem != null) {
                            // A ticked box makes later clashes go straight to an update instead of
                            // a prompt.
                            if (mEqualCheck.checked) {
                                mPassMode = 2;
                            }
                            // Status 2 makes the restarted loop skip the duplicate lookup for this
                            // row and update the stored entry.
                            mForItem.status = 2;
                            startTask(path);
                            mBusy = false;
                            return;
                        }

                        // mNoPass is cleared before restarting; mPassList is already null, so the
                        // file is parsed again.
                        if (mNoPass) {
                            mNoPass = false;
                            startTask(path);
                        } else {
                            cancelLoad();
                        }
                        mBusy = false;
                    }
                });
            }
        });

        startTask(path);
        setContentView(view);
    }

    /**
     * Back presses and outside touches go through cancelLoad, so a running task is stopped before
     * the dialog closes.
     */
    @Override
    public final void cancel() {
        cancelLoad();
    }

    /**
     * The flag is passed on to MyAsyncTask.cancel. mTask is cleared in every case, so afterwards
     * isStopping depends only on mStopped.
     */
    public final void stopTask(boolean isCancelled) {
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(isCancelled);
        }
        mTask = null;
    }

    /**
     * The mContext check turns a second call into a no-op. The task is stopped before the views
     * are released, and the references are then nulled so late task callbacks find null views and
     * return.
     */
    @Override
    public final void dismiss() {
        if (mContext == null) {
            return;
        }
        stopTask(false);

        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mOldShow != null) {
            mOldShow.release();
            mOldShow = null;
        }
        if (mNewShow != null) {
            mNewShow.release();
            mNewShow = null;
        }
        if (mEqualCheck != null) {
            mEqualCheck.release();
            mEqualCheck = null;
        }
        if (mLoadView != null) {
            mLoadView.release();
            mLoadView = null;
        }
        if (mSkipView != null) {
            mSkipView.release();
            mSkipView = null;
        }

        mContext = null;
        mMsgView = null;
        mExistView = null;
        mHostView = null;
        mUserView = null;
        mExistTitle = null;
        mOldTitle = null;
        mOldPass = null;
        mNewTitle = null;
        mNewPass = null;
        mEqualView = null;
        mEqualTitle = null;
        mApplyView = null;
        mPassList = null;
        mDupItem = null;
        mForItem = null;
        super.dismiss();
    }

    /**
     * Holds the dialog weakly so a pending task does not keep it alive; if the dialog is gone,
     * each callback returns without doing anything.
     */
    public static class DialogTask extends MyAsyncTask {

        public final WeakReference<DialogPassLoad> mTaskRef;
        public String mPath;

        /**
         * Runs on the caller's thread, which is the UI thread both in the dialog constructor and
         * in the posted runnables. It clears the per-run state, shows the loader and labels Apply
         * as Cancel for the duration of the load.
         */
        public DialogTask(DialogPassLoad task, String path) {
            mTaskRef = new WeakReference<>(task);
            DialogPassLoad passTask = mTaskRef.get();
            if (passTask == null) {
                return;
            }

            mPath = path;
            passTask.mDupItem = null;
            passTask.mForItem = null;
            passTask.mStopped = false;
            passTask.mNoPass = false;
            passTask.mLoadView.show(true);
            passTask.mMsgView.setText(R.string.loading);
            passTask.mMsgView.setVisibility(View.VISIBLE);
            passTask.mExistView.setVisibility(View.GONE);
            passTask.mSkipView.setVisibility(View.GONE);
            passTask.mApplyView.setEnabled(true);
            passTask.mApplyView.setText(R.string.cancel);
            passTask.setCanceledOnTouchOutside(false);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (mTaskRef == null) {
                return false;
            }
            DialogPassLoad passTask = mTaskRef.get();
            if (passTask == null || cancelled) {
                return false;
            }
            // The file is read only on the first run after a reset; later runs reuse the list and
            // its statuses.
            if (passTask.mPassList == null) {
                passTask.mPassList = readCsv(mPath, passTask);
                if (passTask.mPassList == null || passTask.mPassList.isEmpty()) {
                    return false;
                }
            }
            Context context = passTask.mContext;
            List<MainItem.ChildItem> passList = passTask.mPassList;
            if (context == null || passList == null || passList.isEmpty()) {
                return true;
            }
            // item status: 0 = not checked yet, 1 = done or skipped, 2 = overwrite existing
            for (MainItem.ChildItem passItem : passList) {
                if (passTask.isStopping()) {
                    break;
                }
                if (passItem == null || passItem.status == 1) {
                    continue;
                }

                // Only rows with status 0 get a duplicate lookup; status 2 rows come from an
                // Overwrite tap and fall through to the update.
                if (passItem.status == 0) {
                    MainItem.ChildItem dupItem = null;
                    String path = passItem.path;
                    String user = passItem.user;
                    // A row without a host or a user is never matched and is always inserted as
                    // new.
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(user)) {
                        // The lookup is limited to the current secret mode, the host and the user;
                        // only the first matching row is read.
                        String[] selectionArgs = {PrefSync.secretMode ? "1" : "0", path, user};
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookPass.getInstance(context).getWritableDatabase(),
                                    "DbBookPass_table", null,
                                    "_secret=? AND _path=? AND _user_val=?", selectionArgs, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int pathIndex = cursor.getColumnIndex("_path");
                                int userIndex = cursor.getColumnIndex("_user_val");
                                int passIndex = cursor.getColumnIndex("_pass_val");
                                int urlIndex = cursor.getColumnIndex("_rsv1");
                                dupItem = new MainItem.ChildItem();
                                dupItem.path = cursor.getString(pathIndex);
                                dupItem.user = cursor.getString(userIndex);
                                dupItem.pass = cursor.getString(passIndex);
                                dupItem.url = cursor.getString(urlIndex);
                                if (TextUtils.isEmpty(dupItem.url)) {
                                    dupItem.url = "https://" + dupItem.user;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (dupItem != null) {
                        // In mode 0 an identical password marks the row done without writing it. A
                        // different password stores the pair and breaks, so onPostExecute can
                        // prompt; for example stored "a1" and incoming "b2" pause the run at this
                        // row.
                        if (passTask.mPassMode == 0) {
                            if (MainUtil.isEqualText(dupItem.pass, passItem.pass)) {
                                passItem.status = 1;
                                continue;
                            }
                            passTask.mDupItem = dupItem;
                            passTask.mForItem = passItem;
                            break;
                        } else if (passTask.mPassMode == 1) {
                            passItem.status = 1;
                            continue;
                        }
                        // Mode 2 marks the row for overwrite and falls through to the update
                        // below.
                        passItem.status = 2;
                    }
                }

                // The icon comes from the memory cache if valid, else from DbBookPass, and a fresh
                // database icon is cached; it is stored with the row either way.
                Bitmap bitmap = MainUtil.getIconCache(context, passItem.path);
                if (!MainUtil.isValidBitmap(bitmap)) {
                    bitmap = DbBookPass.getIcon(context, passItem.path);
                    if (MainUtil.isValidBitmap(bitmap)) {
                        MainUtil.putIconCache(passItem.path, bitmap, false);
                    }
                }
                if (passItem.status == 2) {
                    DbBookPass.updateItem(context, passItem.path, bitmap, passItem.user, passItem.pass, passItem.url);
                } else {
                    DbBookPass.insertItem(context, passItem.path, bitmap, passItem.user, passItem.pass, passItem.url);
                }
                // Marking the row done ensures a restart after a later pause never writes it
                // twice.
                passItem.status = 1;
            }
            return true;
        }

        @Override
        public final void onCancelled(Object o) {
            if (mTaskRef == null) {
                return;
            }
            DialogPassLoad passTask = mTaskRef.get();
            if (passTask == null) {
                return;
            }
            passTask.mTask = null;
            passTask.mDupItem = null;
            passTask.mForItem = null;
            MainUtil.showToast(passTask.mContext, R.string.cancelled);
            passTask.dismiss();
        }

        @Override
        public final void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            if (mTaskRef == null) {
                return;
            }
            DialogPassLoad passTask = mTaskRef.get();
            if (passTask == null) {
                return;
            }
            passTask.mTask = null;

            if (passTask.isStopping()) {
                MainUtil.showToast(passTask.mContext, R.string.cancelled);
                passTask.dismiss();
                return;
            }
            // Mode, list and pending pair are reset so a retry re-reads the file and asks again
            // about clashes.
            if (!result) {
                passTask.mNoPass = true;
                passTask.mPassMode = 0;
                passTask.mPassList = null;
                passTask.mDupItem = null;
                passTask.mForItem = null;
                passTask.mLoadView.hide(false);
                passTask.mMsgView.setText(R.string.no_password);
                passTask.mApplyView.setEnabled(true);
                passTask.mApplyView.setText(R.string.retry);
                passTask.setCanceledOnTouchOutside(true);
                return;
            }
            if (passTask.mDupItem == null || passTask.mForItem == null) {
                MainUtil.showToast(passTask.mContext, R.string.success);
                passTask.dismiss();
                return;
            }

            // The dialog was dismissed while the task ran, so there are no views to fill.
            if (passTask.mMsgView == null) {
                return;
            }
            passTask.mLoadView.hide(false);
            passTask.mMsgView.setVisibility(View.GONE);
            passTask.mExistView.setVisibility(View.VISIBLE);
            // Both fields start masked for each new prompt, whatever the user toggled at the
            // previous clash.
            passTask.mOldShow.setChecked(false, false);
            passTask.mOldPass.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passTask.mOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passTask.mNewShow.setChecked(false, false);
            passTask.mNewPass.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passTask.mNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passTask.mHostView.setText(passTask.mDupItem.path);
            passTask.mUserView.setText(passTask.mDupItem.user);
            passTask.mOldPass.setText(passTask.mDupItem.pass);
            passTask.mNewPass.setText(passTask.mForItem.pass);

            if (passTask.mIconView != null) {
                if (passTask.mDupItem == null) {
                    passTask.mIconView.setIcon(-855310,
                            R.drawable.outline_public_black_24);
                } else {
                    // A placeholder icon is shown at once; the real bitmap is loaded on a plain
                    // thread and posted back to the view.
                    passTask.mIconView.setIcon(-855310,
                            R.drawable.outline_public_black_24, passTask.mDupItem.path);
                    new Thread() {
                        @Override
                        public void run() {
                            if (passTask.mDupItem == null) {
                                return;
                            }
                            final String path = passTask.mDupItem.path;
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }

                            Bitmap bitmap = MainUtil.getIconCache(passTask.mContext, path);
                            if (!MainUtil.isValidBitmap(bitmap)) {
                                bitmap = DbBookPass.getIcon(passTask.mContext, path);
                                if (!MainUtil.isValidBitmap(bitmap)) {
                                    return;
                                }
                                MainUtil.putIconCache(path, bitmap, false);
                            }
                            // The dialog may have been dismissed while the bitmap was loading, so
                            // the view is checked again before and after posting.
                            if (passTask.mIconView == null) {
                                return;
                            }
                            final Bitmap iconBitmap = bitmap;
                            passTask.mIconView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (passTask.mIconView != null) {
                                        passTask.mIconView.setImageBitmap(iconBitmap);
                                    }
                                }
                            });
                        }
                    }.start();
                }
            }

            // Apply now means Overwrite, and Skip appears next to it; outside touches are allowed
            // again and route through cancel.
            passTask.mSkipView.setVisibility(View.VISIBLE);
            passTask.mApplyView.setEnabled(true);
            passTask.mApplyView.setText(R.string.overwrite);
            passTask.setCanceledOnTouchOutside(true);
        }

        /**
         * Returns null when the path is empty, no valid row is read, or opening fails. Rows read
         * before an exception are kept, because the partial list is still returned.
         */
        private List<MainItem.ChildItem> readCsv(String path, DialogPassLoad passTask) {
            List<MainItem.ChildItem> passList = null;
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                // The path is treated as a content URI string and decoded as UTF-8.
                inputStream = passTask.mContext.getContentResolver().openInputStream(Uri.parse(path));
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // column order taken from the header line
                int[] keyType = null;
                while (true) {
                    String line = reader.readLine();
                    if (line == null || passTask.isStopping()) {
                        break;
                    }
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }

                    // A plain comma split with no quote handling. A line that does not split into
                    // exactly four values ends the whole read, and rows collected before it are
                    // kept.
                    String[] values = line.split(",");
                    if (values == null || values.length != 4) {
                        break;
                    }
                    // The first non-empty line is taken as the header, and its column names fix
                    // the meaning of each position.
                    if (keyType == null) {
                        keyType = new int[4];
                        int keyCount = 0;
                        for (String value : values) {
                            if ("name".equals(value)) {
                                keyType[keyCount] = 0;
                            } else if ("url".equals(value)) {
                                keyType[keyCount] = 1;
                            } else if ("username".equals(value)) {
                                keyType[keyCount] = 2;
                            } else if ("password".equals(value)) {
                                keyType[keyCount] = 3;
                            } else {
                                // An unrecognised name does not advance keyCount, so with four
                                // values any unknown column leaves the count below four and ends
                                // the read.
                                continue;
                            }
                            keyCount += 1;
                        }
                        if (keyCount != 4) {
                            break;
                        }
                        continue;
                    }
                    // Each value is mapped by its header position, and the name column is ignored.
                    // With header "name,url,username,password", keyType is {0,1,2,3}, so a row
                    // yields url, user and pass, a count of 3, and is kept. A header with url
                    // twice gives every row a count of 4, so all rows are dropped.
                    int passCount = 0;
                    int keyNum = 0;
                    MainItem.ChildItem passItem = new MainItem.ChildItem();
                    for (String value : values) {
                        int passType = keyType[keyNum];
                        if (passType == 1) {
                            passCount += 1;
                            passItem.url = value;
                            // path holds the host taken from the url; it is the key for the
                            // duplicate lookup and for the icon.
                            passItem.path = MainUtil.getHost(value, true);
                        } else if (passType == 2) {
                            passCount += 1;
                            passItem.user = value;
                        } else if (passType == 3) {
                            passCount += 1;
                            passItem.pass = value;
                        }
                        keyNum += 1;
                    }
                    if (passCount != 3) {
                        continue;
                    }
                    if (passList == null) {
                        passList = new ArrayList<>();
                    }
                    passList.add(passItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reader is closed first, then the stream; each close has its own try so a failure
            // in one does not skip the other.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return passList;
        }
    }

    /**
     * True after cancelLoad or once the current task's cancelled flag is set; false when no task
     * exists and mStopped is clear.
     */
    public final boolean isStopping() {
        if (mStopped) {
            return true;
        }
        if (mTask == null) {
            return false;
        }
        return mTask.cancelled;
    }

    /**
     * With no running task or no views, the dialog closes at once. Otherwise Apply is disabled and
     * labelled as cancelling, and mStopped is set before the cancel, so the loop stops at its next
     * check and a task callback dismisses the dialog.
     */
    public final void cancelLoad() {
        if (mApplyView == null || mTask == null) {
            dismiss();
            return;
        }
        mApplyView.setEnabled(false);
        mApplyView.setText(R.string.canceling);
        mApplyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        mStopped = true;
        stopTask(true);
    }

    /**
     * Any previous task is stopped first so only one task ever touches mPassList. The new task's
     * constructor resets the UI before it runs in the background.
     */
    public final void startTask(String path) {
        stopTask(false);
        mTask = new DialogTask(this, path);
        mTask.execute(new Void[]{});
    }
}
