/*
 * A bottom-sheet dialog that lets the user choose a file name and a storage folder, then writes
 * the supplied source text there as a text file on a background task. The constructor inflates and
 * themes the views and wires the listeners. updateSaveName refreshes the proposed name and the
 * folder label whenever the folder or the base name changes. startSave validates the input and
 * launches DialogTask, which writes either mLines or, when that list is null or empty, mContent
 * split into lines, checking the cancel flags between lines and recording a successful file in
 * DbBookDown. The folder lives in the static PrefPath.mUriDown and is persisted through PrefSet.
 * dismiss releases the views and nulls the references, so the callbacks check for null before
 * touching them.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DialogSaveSource extends MyDialogBottom {

    public Context mContext;
    public MainActivity mActivity;
    /**
     * Receives the saved file name through onPageSave, and only after a successful write.
     */
    public DialogDownPage.DownPageListener mPageListener;

    public MyDialogLinear mContentView;
    public MyRoundImage mIconView;
    public TextView mNameView;
    public MyLineLinear mEditFrame;
    public TextView mExistTitle;
    public MyEditText mEditText;
    public MyLineRelative mPathView;
    public TextView mPathInfo;
    public TextView mApplyView;

    /**
     * Fallback text, read only when mLines is null or empty.
     */
    public String mContent;
    public List<String> mLines;
    /**
     * Base name from the caller, kept so that updateSaveName(null) can rebuild the proposal after
     * a folder change.
     */
    public String mFileName;
    /**
     * Name last put into the edit box by code; the text watcher compares the typed text against it
     * to detect user edits.
     */
    public String mOriginalName;
    /**
     * Set once the typed name differs from mOriginalName and never cleared here; from then on
     * updateSaveName keeps the user's text instead of mFileName.
     */
    public boolean mEdited;
    public ArrayList<String> mPathList;
    /**
     * Blocks a second save from being posted while one is already queued on the UI thread.
     */
    public boolean mProcessing;
    /**
     * Raised by cancel and dismiss and cleared when a new DialogTask starts; the worker polls it
     * through isTaskCanceled.
     */
    public boolean mCanceled;
    public PopupMenu mPopupMenu;
    public static final int mDefaultIndex = 0;
    /**
     * Running save task or null; while it is non-null, the apply button cancels instead of saving.
     */
    public DialogTask mTask;


    public DialogSaveSource(MainActivity activity, String fileName,
                            String content, List<String> lines, DialogDownPage.DownPageListener pageListener) {
        super(activity);

        mActivity = activity;
        mContext = getContext();
        mPageListener = pageListener;
        mContent = content;
        mLines = lines;

        // The inflated layout's path title and apply button are relabelled below for saving.
        mContentView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_down_url, null);
        TextView pathTitle = mContentView.findViewById(R.id.path_title);
        mIconView = mContentView.findViewById(R.id.icon_view);
        mNameView = mContentView.findViewById(R.id.name_view);
        mEditFrame = mContentView.findViewById(R.id.edit_frame);
        mExistTitle = mContentView.findViewById(R.id.exist_title);
        mEditText = mContentView.findViewById(R.id.edit_text);
        mPathView = mContentView.findViewById(R.id.path_view);
        mPathInfo = mContentView.findViewById(R.id.path_info);
        mApplyView = mContentView.findViewById(R.id.apply_view);


        if (MainApp.isDarkMode) {
            ((TextView) mContentView.findViewById(R.id.edit_title)).setTextColor(0xffa1a1a1);
            pathTitle.setTextColor(0xffa1a1a1);
            mIconView.setIcon(0xfff2f2f2, R.drawable.outline_description_dark_24);
            mExistTitle.setBackgroundColor(0xff3f3f3f);
            mExistTitle.setTextColor(0xffdadada);
            mNameView.setTextColor(0xfffafafa);
            mEditText.setTextColor(0xfffafafa);
            mPathInfo.setTextColor(0xfffafafa);
            mPathView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(0xfffafafa);
        } else {
            ((TextView) mContentView.findViewById(R.id.edit_title)).setTextColor(0xff616161);
            pathTitle.setTextColor(0xff616161);
            mIconView.setIcon(0xfff2f2f2, R.drawable.outline_description_black_24);
            mExistTitle.setBackgroundColor(0xfff2f2f2);
            mExistTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_sub));
            mNameView.setTextColor(0xff000000);
            mEditText.setTextColor(0xff000000);
            mPathInfo.setTextColor(0xff000000);
            mPathView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(0xff1e66c8);
        }

        pathTitle.setText(R.string.save_location);
        mApplyView.setText(R.string.save);
        mNameView.setText(fileName);

        // The stored folder is checked against the current storage list before the first name is
        // built, so the label shows either a usable folder or the not-selected state.
        mPathList = MainUri.getStorageList(mContext);
        PrefPath.mUriDown = MainUri.checkPath(mContext, PrefPath.mUriDown, mPathList);
        updateSaveName(MainUtil.makeFileName(186, fileName, "Source"));
        MainUtil.initEditText(mEditText, false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag only ever turns on; typing the original text back does not clear it.
                if (!mEdited && editable != null) {
                    if (!MainUtil.isEqualText(mOriginalName, editable.toString())) {
                        mEdited = true;
                    }
                }
            }
        });
        // The keyboard action saves like the apply button; the save is posted to run after this
        // callback returns, and mProcessing drops repeated actions until it has run.
        mEditText.setOnEditorActionListener((textView, actionId, event) -> {
            if (mEditText == null) {
                return true;
            }
            if (mProcessing) {
                return true;
            }
            mProcessing = true;
            mEditText.post(() -> {
                startSave(this);
                mProcessing = false;
            });
            return true;
        });
        // With no storage roots, the system folder picker opens directly; otherwise a popup lists
        // each root and then a final direct-select entry.
        mPathView.setOnClickListener(v -> {
            if (mPathList == null || mPathList.isEmpty()) {
                MainUtil.selectDirectory(mActivity, PrefPath.mUriDown);
                return;
            }
            // Only one popup at a time; a tap while it is showing does nothing.
            if (mPopupMenu != null) {
                return;
            }
            if (mPopupMenu != null) {
                mPopupMenu.dismiss();
                mPopupMenu = null;
            }
            if (mActivity == null || v == null) {
                return;
            }
            if (MainApp.isDarkMode) {
                mPopupMenu = new PopupMenu(new ContextThemeWrapper(
                        mActivity, R.style.MenuThemeDark), v);
            } else {
                mPopupMenu = new PopupMenu(mActivity, v);
            }
            Menu menu = mPopupMenu.getMenu();
            // Item ids equal list indexes, so the direct-select entry gets id mPathList.size();
            // with two roots, ids 0 and 1 pick a root and id 2 opens the picker.
            int index = 0;
            for (String pathName : mPathList) {
                menu.add(Menu.NONE, index, Menu.NONE,
                        MainUri.getPathLabel(mContext, pathName));
                index++;
            }
            menu.add(Menu.NONE, index, Menu.NONE, R.string.direct_select);

            mPopupMenu.setOnMenuItemClickListener(item -> {
                int curIdx = item.getItemId();
                if (mPathList != null && curIdx < mPathList.size()) {
                    String pathName = mPathList.get(curIdx);
                    if (TextUtils.isEmpty(pathName)) {
                        return true;
                    }
                    // Picking the current folder again changes nothing; a new folder is stored in
                    // both the static field and preferences, then updateSaveName(null) refreshes
                    // the label and name while keeping mFileName.
                    if (!pathName.equals(PrefPath.mUriDown)) {
                        PrefPath.mUriDown = pathName;
                        PrefSet.setString(6, mContext, "mUriDown", pathName);
                        updateSaveName(null);
                    }
                    return true;
                }

                MainUtil.selectDirectory(mActivity, PrefPath.mUriDown);
                return true;
            });
            // Clearing mPopupMenu on dismissal lets the next tap build a fresh popup.
            mPopupMenu.setOnDismissListener(menu1 -> {
                if (mPopupMenu != null) {
                    mPopupMenu.dismiss();
                    mPopupMenu = null;
                }
            });
            mPopupMenu.show();
        });
        // While a task runs, this same button cancels it.
        mApplyView.setOnClickListener(view -> {
            if (mApplyView == null) {
                return;
            }
            if (mTask != null) {
                cancel();
                return;
            }
            if (mProcessing) {
                return;
            }
            mProcessing = true;
            mApplyView.post(() -> {
                startSave(this);
                mProcessing = false;
            });
        });

        setContentView(mContentView);
    }

    /**
     * True when the dialog was cancelled or the task reports its own cancellation; read between
     * written lines and again in onPostExecute.
     */
    public static boolean isTaskCanceled(DialogSaveSource source) {
        return source.mCanceled || (source.mTask != null && source.mTask.cancelled);
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so repeated calls do nothing.
        if (mContext == null) {
            return;
        }

        // The flag is raised before stopping the task, so a worker still looping sees it and stops
        // writing.
        mCanceled = true;
        stopTask(false);

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }

        if (mContentView != null) {
            mContentView.release();
            mContentView = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }

        if (mEditFrame != null) {
            mEditFrame.release();
            mEditFrame = null;
        }
        if (mEditText != null) {
            mEditText.release();
            mEditText = null;
        }
        if (mPathView != null) {
            mPathView.release();
            mPathView = null;
        }

        mActivity = null;
        mContext = null;
        mPageListener = null;
        mNameView = null;
        mExistTitle = null;
        mPathInfo = null;
        mApplyView = null;
        mFileName = null;
        mOriginalName = null;
        mContent = null;
        mLines = null;
        mPathList = null;
        super.dismiss();
    }

    @Override
    public final void cancel() {
        // With no running task, or after dismiss, cancelling simply closes the dialog.
        if (mApplyView == null || mTask == null) {
            dismiss();
            return;
        }

        // Otherwise the inputs are locked and "canceling" is shown while the dialog stays open;
        // both onPostExecute and onCancelled dismiss it once they see the cancellation.
        mEditText.setEnabled(false);
        mPathView.setEnabled(false);
        mApplyView.setEnabled(false);
        mApplyView.setText(R.string.canceling);
        mApplyView.setTextColor(MainApp.isDarkMode ? 0xff808080 : 0xffdadada);
        mCanceled = true;
        stopTask(true);
    }

    /**
     * Only an unfinished task is cancelled, but the reference is always cleared; cancel passes
     * force true, while dismiss and startSave pass false.
     */
    public final void stopTask(boolean force) {
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(force);
        }
        mTask = null;
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 18 is handled here; returning false leaves other results to the
        // caller, while any result with this code returns true, even a cancelled picker.
        if (requestCode != 18) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri treeUri = data.getData();
            if (treeUri == null) {
                MainUtil.showToast(mContext, R.string.invalid_path);
                return true;
            }

            String pathName = MainUri.getUriPath(treeUri);
            if (TextUtils.isEmpty(pathName)) {
                MainUtil.showToast(mContext, R.string.invalid_path);
                return true;
            }
            if (!pathName.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = pathName;
                PrefSet.setString(6, mContext, "mUriDown", pathName);
                updateSaveName(null);
            }
            // Permission on the picked tree is taken after the folder is stored, so later writes
            // to it are allowed.
            MainUtil.takeUriPermission(mContext, data, treeUri);
        }
        return true;
    }

    public final void updateSaveName(String fileName) {
        if (mEditText == null) {
            return;
        }

        // A null or empty argument keeps the previous mFileName.
        if (!TextUtils.isEmpty(fileName)) {
            mFileName = fileName;
        }
        // Text the user has edited takes priority over the base name; both are passed through
        // getSafeName.
        String saveName = MainUtil.getSafeName(mEdited
                ? MainUtil.getEditText(mEditText, true) : mFileName);

        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            // mOriginalName is assigned before setText because setText fires afterTextChanged,
            // which would otherwise compare against a stale name and mark the text as edited.
            mOriginalName = saveName;
            mEditText.setText(saveName);

            // With no folder chosen, the name is shown unchanged and the path label shows "not
            // selected" in red.
            mPathInfo.setText(R.string.not_selected);
            mPathInfo.setTextColor(0xfff44336);
            mEditFrame.setDrawLine(true);
            mExistTitle.setVisibility(View.GONE);
            return;
        }

        String pathName = MainUri.getPathLabel(mContext, PrefPath.mUriDown);
        mPathInfo.setText(pathName);
        mPathInfo.setTextColor(MainApp.isDarkMode ? 0xfffafafa : 0xff000000);

        // An empty name gets no extension.
        if (TextUtils.isEmpty(saveName)) {
            mOriginalName = saveName;
            mEditText.setText(saveName);

            mEditFrame.setDrawLine(true);
            mExistTitle.setVisibility(View.GONE);
            return;
        }

        // A name for which hasExtension is false is passed to appendExtension with ".txt", so
        // "page" would be proposed as "page.txt".
        if (!MainUtil.hasExtension(saveName)) {
            saveName = MainUtil.appendExtension(saveName, ".txt");
        }
        mEditFrame.setDrawLine(true);
        mExistTitle.setVisibility(View.GONE);
        mOriginalName = saveName;
        mEditText.setText(saveName);
    }

    /**
     * Checks run in order: dialog still alive, folder chosen, name non-empty, name at most 200
     * bytes; only then is the name sanitized.
     */
    public static void startSave(DialogSaveSource source) {
        if (source.mContext == null || source.mEditText == null) {
            return;
        }

        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(source.mContext, R.string.select_dir);
            return;
        }
        String saveName = MainUtil.getEditText(source.mEditText, true);
        if (TextUtils.isEmpty(saveName)) {
            MainUtil.showToast(source.mContext, R.string.input_name);
            return;
        }
        // The limit counts bytes, not characters: with Android's default UTF-8, 70 three-byte
        // characters make 210 bytes and are rejected.
        byte[] nameBytes = saveName.getBytes();
        if (nameBytes != null && nameBytes.length > 200) {
            MainUtil.showToast(source.mContext, R.string.long_name);
            return;
        }
        saveName = MainUtil.getSafeName(saveName);

        InputMethodManager imm = (InputMethodManager) source.mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the task's constructor disables the edit box.
        imm.hideSoftInputFromWindow(source.mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Any earlier task is stopped without force before the new one replaces mTask.
        source.stopTask(false);
        source.mTask = new DialogTask(source, saveName);
        source.mTask.execute(new Void[0]);
    }

    /**
     * Holds the dialog only through a WeakReference, so every callback returns early once the
     * dialog has been collected.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<DialogSaveSource> mTaskRef;
        public String mFileName;
        public boolean mIsSuccess;
        public String mSavedName;

        /**
         * Runs on the UI thread from startSave and switches the dialog to its loading state:
         * mCanceled is cleared so an earlier cancel does not abort this run, inputs are locked,
         * the apply button becomes a cancel button, and touching outside no longer closes the
         * dialog.
         */
        public DialogTask(DialogSaveSource source, String fileName) {
            mTaskRef = new WeakReference<>(source);
            DialogSaveSource dialogView = mTaskRef.get();
            if (dialogView == null) {
                return;
            }
            mFileName = fileName;

            dialogView.mCanceled = false;
            dialogView.mContentView.setLoading(true);
            dialogView.mEditText.setEnabled(false);
            dialogView.mPathView.setEnabled(false);
            dialogView.mApplyView.setEnabled(true);
            dialogView.mApplyView.setText(R.string.cancel);
            dialogView.setCanceledOnTouchOutside(false);
        }

        @Override
        public final Void doInBackground(Void... params) {
            DialogSaveSource source;
            if (mTaskRef == null || (source = mTaskRef.get()) == null || cancelled) {
                return null;
            }

            MainUri.UriItem uriItem = MainUri.createFile(source.mContext, PrefPath.mUriDown, null, mFileName);
            if (uriItem == null) {
                return null;
            }

            OutputStream outputStream = null;
            BufferedWriter writer = null;
            try {
                outputStream = source.mContext.getContentResolver().openOutputStream(uriItem.uri);
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                boolean isCanceled = false;
                // Scanner splits at any line break and each line is rewritten with "\n", so
                // "a\r\n\r\nb" is saved as "a\n\nb\n", empty lines included.
                if (source.mLines == null || source.mLines.size() == 0) {
                    Scanner scanner = new Scanner(source.mContent);
                    while (scanner.hasNextLine()) {
                        if (isTaskCanceled(source)) {
                            isCanceled = true;
                            break;
                        }
                        String line = scanner.nextLine();
                        if (!TextUtils.isEmpty(line)) {
                            writer.write(line);
                        }
                        writer.write("\n");
                    }
                    scanner.close();
                } else {
                    // Example for the list path: ["", "a", "", "b", ""] writes "a\n\nb\n", because
                    // the empty lines at index 0 and at lastIdx 4 are dropped and the one at index
                    // 2 is kept.
                    int lastIdx = source.mLines.size() - 1;
                    int idx = 0;
                    for (String line : source.mLines) {
                        if (isTaskCanceled(source)) {
                            isCanceled = true;
                            break;
                        }
                        // empty lines are kept only between the first and the last line
                        if (!TextUtils.isEmpty(line)) {
                            writer.write(line);
                            writer.write("\n");
                        } else if (idx != 0 && idx != lastIdx) {
                            writer.write("\n");
                        }
                        idx++;
                    }
                }
                // A cancel during the loop leaves mIsSuccess false.
                if (!isCanceled) {
                    mIsSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The writer is closed first because closing it flushes buffered text into the stream;
            // a failure in either close also clears success.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    mIsSuccess = false;
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    mIsSuccess = false;
                    e.printStackTrace();
                }
            }

            // Only after success is the new file looked up in the folder and recorded in
            // DbBookDown under uriItem.name; a null lookup skips the record.
            if (mIsSuccess) {
                mSavedName = uriItem.name;
                MainUri.UriItem dirItem = MainUri.getUriItem(source.mContext, mSavedName, PrefPath.mUriDown);
                if (dirItem != null) {
                    DbBookDown.insertItem(source.mContext, mSavedName, null, dirItem);
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            DialogSaveSource source;
            if (mTaskRef == null || (source = mTaskRef.get()) == null) {
                return;
            }
            // mTask is cleared first, so the apply button no longer acts as cancel in the retry
            // state.
            source.mTask = null;

            // Outcomes in order: cancelled shows a toast and closes; failure re-enables the inputs
            // and offers retry; success tells the listener the saved name and closes.
            if (isTaskCanceled(source)) {
                MainUtil.showToast(source.mContext, R.string.cancelled);
                source.dismiss();
                return;
            }

            if (!mIsSuccess) {
                MainUtil.showToast(source.mContext, R.string.fail);
                source.mContentView.setLoading(false);
                source.mEditText.setEnabled(true);
                source.mPathView.setEnabled(true);
                source.mApplyView.setEnabled(true);
                source.mApplyView.setText(R.string.retry);
                source.setCanceledOnTouchOutside(true);
                return;
            }

            if (source.mPageListener != null) {
                source.mPageListener.onPageSave(null, mSavedName);
            }
            source.dismiss();
        }

        @Override
        public final void onCancelled(Void result) {
            DialogSaveSource source;
            if (mTaskRef == null || (source = mTaskRef.get()) == null) {
                return;
            }
            // Same cleanup as the cancelled branch of onPostExecute.
            source.mTask = null;

            MainUtil.showToast(source.mContext, R.string.cancelled);
            source.dismiss();
        }
    }
}
