/*
 * A bottom-sheet dialog edits one text value, and for most types a title as well, then saves it as
 * a row in one of three SQLite tables chosen by `type`. The constructor builds and themes the
 * views and raises the soft keyboard. The apply button checks the input, locks the form and starts
 * a `DialogTask`. That task writes the row off the UI thread, reads the row's id back into
 * `itemId`, and then in `onPostExecute` passes the id to the listener and dismisses. `dismiss`
 * cancels the task and nulls the view and context fields, and every delayed callback checks these
 * fields before using them.
 */
package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundFrame;

import java.lang.ref.WeakReference;

public class DialogEditMemo extends MyDialogBottom {
    public Context context;
    /**
     * Stops a second tap from starting another save while the posted apply runnable is still
     * running.
     */
    public boolean applying;
    public DialogWebBookEdit.BookEditListener listener;
    public DialogTask task;
    /**
     * Picks the table in `DialogTask`: 24 goes to the user table, 33 to the agent table, and any
     * other value to the memo table. It also decides whether the title row is shown.
     */
    public int type;
    /**
     * Row to update, where 0 or less means insert. After the save it holds the id read back from
     * the table, or 0 if nothing was saved.
     */
    public long itemId;

    public MyDialogLinear rootView;
    public MyRoundFrame titleFrame;
    public MyRoundFrame editFrame;
    public EditText titleText;
    public EditText editText;
    public MyLineText applyView;

    public DialogEditMemo(int type, long itemId, MainActivity activity,
                          DialogWebBookEdit.BookEditListener listener, String title, String settings) {
        super(activity);
        context = getContext();

        //main
        this.listener = listener;
        this.type = type;
        this.itemId = itemId;

        //dialog
        rootView = (MyDialogLinear) View.inflate(
                context, R.layout.dialog_edit_memo, null);
        editFrame = rootView.findViewById(R.id.edit_frame);
        editText = rootView.findViewById(R.id.edit_text);
        applyView = rootView.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            editFrame.setBgColor(0xff3f3f3f);
            editText.setTextColor(0xfffafafa);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xfffafafa);
        } else {
            editFrame.setBgColor(0xfff2f2f2);
            editText.setTextColor(0xff000000);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xff1e66c8);
        }
        // every type except 24 and 34 also edits a title
        if (type != 24 && type != 34) {
            // These fields stay null for types 24 and 34. Later code treats a null `titleText` as
            // the signal that there is no title.
            titleFrame = rootView.findViewById(R.id.title_frame);
            titleText = rootView.findViewById(R.id.title_text);

            if (MainApp.isDarkMode) {
                titleFrame.setBgColor(0xff3f3f3f);
                titleText.setTextColor(0xfffafafa);
            } else {
                titleFrame.setBgColor(0xfff2f2f2);
                titleText.setTextColor(0xff000000);
            }
            titleFrame.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            titleFrame.setOnClickListener(v -> {
                if (titleFrame == null) {
                    return;
                }
                // Runs 200 ms later, so the dialog may already be dismissed by then. The null
                // checks cover the fields that `dismiss` clears.
                titleFrame.postDelayed(() -> {
                    if (context == null || titleText == null) {
                        return;
                    }
                    titleText.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) context.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titleText, InputMethodManager.SHOW_IMPLICIT);
                }, 200);
            });
            titleText.setSelectAllOnFocus(true);
            // With a title, the title gets the first focus. `editText` requests focus only when
            // `titleText` is null.
            titleText.requestFocus();
            titleText.postDelayed(() -> {
                if (context == null || titleText == null) {
                    return;
                }
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
            // This hint is set only when the title row is shown. In that mode the body field takes
            // the agent string that type 33 stores in `_text`.
            editText.setHint(R.string.user_agent);
            editText.setHintTextColor(0xff818181);
        }
        // An empty `settings` leaves the field blank, so the hint shows.
        if (!TextUtils.isEmpty(settings)) {
            editText.setText(settings);
        }
        editFrame.setOnClickListener(v -> {
            if (editFrame == null) {
                return;
            }
            editFrame.postDelayed(() -> {
                if (context == null || editText == null) {
                    return;
                }
                editText.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
        });
        editText.setSelectAllOnFocus(true);
        if (titleText == null) {
            editText.requestFocus();
        }
        editText.postDelayed(() -> {
            if (context == null || editText == null) {
                return;
            }
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
        applyView.setOnClickListener(v -> {
            if (applyView == null) {
                return;
            }
            // A tap here is ignored while an earlier tap's runnable is still pending. Once the
            // form is locked, the disabled `applyView` blocks further taps.
            if (applying) {
                return;
            }
            applying = true;
            applyView.post(() -> {
                // Each early return resets `applying`, so the user can correct the input and tap
                // again.
                if (editText == null || this.listener == null) {
                    applying = false;
                    return;
                }

                String name;
                String text;
                // In title mode both fields are trimmed and both must be non-empty. The empty
                // field gets focus and a toast is shown.
                if (titleText != null) {
                    name = MainUtil.getEditable(titleText, false);
                    if (!TextUtils.isEmpty(name)) {
                        name = name.trim();
                    }
                    if (TextUtils.isEmpty(name)) {
                        titleText.requestFocus();
                        MainUtil.showToast(context, R.string.input_name);
                        applying = false;
                        return;
                    }
                    text = MainUtil.getEditable(editText, false);
                    if (!TextUtils.isEmpty(text)) {
                        text = text.trim();
                    }
                    if (TextUtils.isEmpty(text)) {
                        editText.requestFocus();
                        MainUtil.showToast(context, R.string.empty);
                        applying = false;
                        return;
                    }
                } else {
                    text = MainUtil.getEditable(editText, false);
                    // Type 24 uses a plain `trim`. Other title-less types go through
                    // `MainUtil.trimText`.
                    if (this.type == 24) {
                        if (!TextUtils.isEmpty(text)) {
                            text = text.trim();
                        }
                    } else {
                        text = MainUtil.trimText(text);
                    }
                    if (TextUtils.isEmpty(text)) {
                        editText.requestFocus();
                        MainUtil.showToast(context, R.string.empty);
                        applying = false;
                        return;
                    }
                    name = null;
                }

                // Locks every input before the task starts, so the values already captured in
                // `name` and `text` cannot drift from what is on screen.
                setCanceledOnTouchOutside(false);
                rootView.release();
                if (titleText != null) {
                    titleText.setEnabled(false);
                }
                editText.setEnabled(false);
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkMode ? 0xff808080 :
                        0xffdadada);
                // Any unfinished earlier task is cancelled first, so only the newest task goes on
                // to report its result.
                if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                    task.cancel(false);
                }
                task = null;
                task = new DialogTask(this, name, text);
                task.execute();

                // Cleared right after `execute`. From here the disabled button, not this flag,
                // prevents a second save.
                applying = false;
            });
        });

        setContentView(rootView);
    }

    @Override
    public final void dismiss() {
        // A null context means `dismiss` has already run. A second call, for example from
        // `onPostExecute` after the user closed the dialog, then does nothing.
        if (context == null) {
            return;
        }
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
        if (rootView != null) {
            rootView.release();
            rootView = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (editFrame != null) {
            editFrame.release();
            editFrame = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        // Nulling these makes pending delayed runnables return early. It also means a finishing
        // task finds no listener to call.
        context = null;
        listener = null;
        titleText = null;
        editText = null;

        super.dismiss();
    }

    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * Holds the dialog weakly. If the dialog has been collected, `get` returns null and each
         * step returns early.
         */
        public final WeakReference<DialogEditMemo> weakRef;
        public String title;
        public String text;

        public DialogTask(DialogEditMemo refData, String title, String text) {
            weakRef = new WeakReference<>(refData);
            // When the referent is already gone, `title` and `text` stay null, and
            // `doInBackground` then writes nothing.
            DialogEditMemo refDialog = weakRef.get();
            if (refDialog == null) {
                return;
            }

            this.title = title;
            this.text = text;
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (weakRef == null) {
                return null;
            }
            DialogEditMemo refDialog = weakRef.get();
            if (refDialog == null || cancelled) {
                return null;
            }
            // Stays 0 when the write is skipped or fails, so the listener receives 0 for "nothing
            // saved".
            long resultId = 0;
            // This is an upsert into the user table. It updates when `itemId` is positive and that
            // row exists; otherwise it inserts with `_use` = 1. For example, if itemId is 5 but
            // row 5 is gone, the query finds no row, the code inserts, and `id` becomes the new
            // row's id.
            if (refDialog.type == 24) {
                // user filter path
                Context context = refDialog.context;
                long id = refDialog.itemId;
                if (context != null && !TextUtils.isEmpty(text)) {
                    long time = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("_path", text);
                    values.put("_time", time);
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db = DbBookUser.getInstance(context).getWritableDatabase();
                        if (id > 0) {
                            cursor = DbUtil.query(db, "DbBookUser_table", null, id);
                        }
                        if (cursor != null && cursor.moveToFirst()) {
                            DbUtil.updateRow(db, "DbBookUser_table", values, id);
                        } else {
                            values.put("_use", 1);
                            id = DbUtil.insert(db, "DbBookUser_table", values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Zeroing `id` skips the read-back, so `resultId` stays 0.
                        id = 0;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The row is re-queried by id, and the stored `_id` becomes the result. Only a
                    // row that can actually be read back counts as saved.
                    if (id != 0) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(),
                                    "DbBookUser_table", null, id);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                resultId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultId = 0;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                refDialog.itemId = resultId;
                // Only after a confirmed save is a filter item for the user path inserted and
                // added to the shared `DataBookFilter` list.
                if (resultId > 0) {
                    DataBookFilter.getInstance()
                            .putItem(DbBookFilter.insertItem(refDialog.context,
                                    "sb_user_filter_path", "sb_user_filter_path"));
                }
            } else if (refDialog.type == 33) {
                // user agent with title
                Context context = refDialog.context;
                long id = refDialog.itemId;
                // Type 33 needs both a title and text. Its insert carries only `_title` and
                // `_text`, with no time column.
                if (context != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    ContentValues values = new ContentValues();
                    values.put("_title", title);
                    values.put("_text", text);
                    // The database is opened outside the try block. So unlike the other two
                    // branches, a failure to open it here is not caught by the catch below.
                    SQLiteDatabase db = DbBookAgent.getInstance(context).getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        if (id > 0) {
                            cursor = DbUtil.query(db, "DbBookAgent_table", null, id);
                        }
                        if (cursor != null && cursor.moveToFirst()) {
                            DbUtil.updateRow(db, "DbBookAgent_table", values, id);
                        } else {
                            id = DbUtil.insert(db, "DbBookAgent_table", values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = 0;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (id != 0) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.query(db, "DbBookAgent_table", null, id);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                resultId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                refDialog.itemId = resultId;
            } else {
                // This memo branch covers every type other than 24 and 33. Only `text` is written
                // to the table, so a title entered for these types is not stored.
                Context context = refDialog.context;
                long id = refDialog.itemId;
                if (context != null && !TextUtils.isEmpty(text)) {
                    long time = System.currentTimeMillis();
                    SQLiteDatabase db = DbBookMemo.getInstance(context).getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        // `_order` is set only when a new row is created. An edit updates `_text`
                        // and `_time` but keeps the row's position. For example, a memo inserted
                        // at time T1 and edited at time T2 has `_time` T2 and `_order` T1.
                        if (id <= 0) {
                            ContentValues values = new ContentValues();
                            values.put("_text", text);
                            values.put("_time", time);
                            values.put("_order", time);
                            id = DbUtil.insert(db, "DbBookMemo_table", values);
                        } else {
                            cursor = DbUtil.query(db, "DbBookMemo_table", null, id);
                            ContentValues values = new ContentValues();
                            values.put("_text", text);
                            values.put("_time", time);
                            // If the given id no longer exists, the code falls back to an insert
                            // with a fresh `_order`, the same as a new memo.
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.updateRow(db, "DbBookMemo_table", values, id);
                            } else {
                                values.put("_order", time);
                                id = DbUtil.insert(db, "DbBookMemo_table", values);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = 0;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (id != 0) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.query(db, "DbBookMemo_table", null, id);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                resultId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                // The id is written back on the background thread and read in `onPostExecute`,
                // which passes it to the listener.
                refDialog.itemId = resultId;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (weakRef == null) {
                return;
            }
            DialogEditMemo refDialog = weakRef.get();
            if (refDialog == null) {
                return;
            }
            // The task is cleared first, so the `dismiss` below does not try to cancel a task that
            // has already finished.
            refDialog.task = null;
            DialogWebBookEdit.BookEditListener listener = refDialog.listener;
            if (listener != null) {
                // The listener gets only the saved row id, or 0 if the save failed or was skipped.
                // The two other arguments are always null here.
                listener.onSaved(refDialog.itemId, null, null);
            }
            // Each completed save closes the dialog, whether or not it succeeded.
            refDialog.dismiss();
        }
    }
}
