/*
 * Deletes, moves or renames web bookmark rows stored in the DbBookWeb table, showing a bottom
 * dialog with a progress count while the work runs on a background task. The constructor builds
 * the view for the chosen mode; mode 3 starts at once, while delete and rename wait for the apply
 * button or the keyboard action. startMove turns the selection into a source and target path
 * prefix, switches the dialog into its progress state and launches DialogTask. The task reads
 * every row with the current secret flag, widens the selection to everything inside the selected
 * folders, then deletes rows or rewrites their _dir and _title columns, publishing progress per
 * row. When it ends or is cancelled, the listener gets the dialog's path and the ids that were
 * updated, and dismiss releases the views and cancels any running task.
 */
package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is nulled by dismiss, so the posted runnables and task callbacks check their
 * fields before touching them.
 */
public class DialogWebBookMove extends MyDialogBottom {
    public static final int NONE = 0;
    // Modes: 2 deletes the items, 3 moves them into another folder, 4 renames a folder
    public static final int DELETE = 2;
    public static final int RENAME = 4;

    /**
     * Gets onMoveStart at the start of each run and onMoveFinished after the task ends or is
     * cancelled.
     */
    public BookMoveListener listener;
    public Context context;
    /**
     * The path passed to the constructor, handed back unchanged to onMoveFinished.
     */
    public String currentPath;

    public MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyEditText editText;
    public LinearLayout progressView;
    public TextView progressText;
    public MyProgressBar progressBar;
    public MyLineText applyView;

    /**
     * Created only when a single item of itemType 11 has no cached icon; released in dismiss.
     */
    public MainListLoader loader;
    /**
     * True while a posted startMove is still queued, so a second tap or editor action before it
     * runs is ignored.
     */
    public boolean pending;
    /**
     * The running task; cleared by cancelTask and by the task's own completion callbacks, which
     * makes cancelOrDismiss dismiss directly once it is gone.
     */
    public DialogTask task;

    public interface BookMoveListener {
        void onMoveStart();
        void onMoveFinished(String path, ArrayList<Long> idList);
    }

    /**
     * items must hold at least one entry, because the first item's title is read whatever the
     * mode.
     */
    public DialogWebBookMove(final MainActivity activity, final List<MainItem.ChildItem> items,
                             final String path, final int mode, BookMoveListener listener) {
        super(activity);
        Context context = getContext();
        this.context = context;
        this.listener = listener;
        currentPath = path;

        View view = View.inflate(context, R.layout.dialog_web_book_move, null);
        mainLayout = view.findViewById(R.id.main_layout);
        iconView = view.findViewById(R.id.icon_view);
        nameView = view.findViewById(R.id.name_view);
        editText = view.findViewById(R.id.edit_text);
        progressView = view.findViewById(R.id.progress_view);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_seek);
        applyView = view.findViewById(R.id.apply_view);

        final String title;
        if (MainApp.isDarkMode) {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(-328966);
            nameView.setTextColor(-328966);
            editText.setTextColor(-328966);
            progressText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(Color.BLACK);
            nameView.setTextColor(Color.BLACK);
            editText.setTextColor(Color.BLACK);
            progressText.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        // The first item's title is the label and the default rename text; a delete of several
        // items shows their count instead, e.g. 3 followed by the items string.
        title = items.get(0).title;
        if (mode == DELETE) {
            if (items.size() == 1) {
                nameView.setText(title);
            } else {
                nameView.setText(items.size() + context.getString(R.string.items));
            }
            updateIcon(iconView, items);
            applyView.setText(R.string.delete);
        } else if (mode == RENAME) {
            nameView.setText(title);
            updateIcon(iconView, items);
            applyView.setText(R.string.rename);
            editText.setVisibility(View.VISIBLE);
            editText.setText(title);
            editText.setSelectAllOnFocus(true);
            editText.requestFocus();
            // The keyboard is shown 200 ms later, once the field has focus; dismiss may have
            // nulled context or editText in the meantime, hence the check.
            editText.postDelayed(() -> {
                if (this.context == null || editText == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
            // The keyboard action starts the rename exactly like the apply button and always
            // consumes the event.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (editText == null) {
                    return true;
                }
                if (pending) {
                    return true;
                }
                pending = true;
                // Posting queues startMove behind pending work; pending is cleared only after it
                // returns.
                editText.post(() -> {
                    startMove(mode, path, title, items);
                    pending = false;
                });
                return true;
            });
        }

        // Once a run starts, applyView is activated and labelled cancel, so a later tap cancels or
        // dismisses instead of starting again.
        applyView.setOnClickListener(v -> {
            if (applyView == null) {
                return;
            }
            if (applyView.isActivated()) {
                cancelOrDismiss();
                return;
            }
            if (pending) {
                return;
            }
            pending = true;
            applyView.post(() -> {
                startMove(mode, path, title, items);
                pending = false;
            });
        });

        // Mode 3 needs no input and starts while the dialog is still being built; every view
        // startMove touches is already assigned above.
        if (mode == 3) {
            startMove(mode, path, title, items);
        }
        setContentView(view);
    }

    /**
     * Back presses and other cancels go through cancelOrDismiss so a running task is stopped
     * before the dialog closes.
     */
    @Override
    public final void cancel() {
        cancelOrDismiss();
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so a second call does nothing.
        if (context == null) {
            return;
        }
        // The task is cancelled with false before the views are released.
        cancelTask(false);
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        context = null;
        listener = null;
        currentPath = null;
        nameView = null;
        progressView = null;
        progressText = null;
        super.dismiss();
    }

    /**
     * How each mode gets its paths: delete keeps the given path as target and no source, and the
     * delete branch uses neither. Move takes the first item's dir as source, e.g. dir "/a" and
     * path "/b" give "/a/" and "/b/", with empty or "/" mapping to "/". Rename takes the first
     * item's path as source and its dir plus the new name as target, e.g. path "/a/old", dir "/a"
     * and name "new" give "/a/old/" and "/a/new/".
     */
    public final void startMove(final int mode, String path, final String title, final List<MainItem.ChildItem> items) {
        if (items == null || items.isEmpty() || editText == null) {
            return;
        }
        if (listener != null) {
            listener.onMoveStart();
        }

        String srcPath = null;
        String targetPath = "/";
        if (mode != 3 && mode != RENAME) {
            targetPath = path;
        } else if (mode == 3) {
            String itemDir = items.get(0).dir;
            if (TextUtils.isEmpty(itemDir) || itemDir.equals("/")) {
                srcPath = "/";
            } else {
                srcPath = itemDir + "/";
            }
            if (TextUtils.isEmpty(path) || path.equals("/")) {
                targetPath = "/";
            } else {
                targetPath = path + "/";
            }
        } else if (mode == RENAME) {
            String name = MainUtil.getEditText(editText, true);
            // Empty or unchanged names show a toast and return before the dialog switches to
            // progress, so the field stays editable.
            if (TextUtils.isEmpty(name)) {
                MainUtil.showToast(context, R.string.input_name);
                return;
            } else if (name.equals(title)) {
                MainUtil.showToast(context, R.string.same_name);
                return;
            }
            // Slashes are stripped so the name cannot add path levels, e.g. "x/y" becomes "xy"; a
            // name of only slashes ends empty and is refused.
            name = name.replaceAll("/", "");
            if (TextUtils.isEmpty(name)) {
                MainUtil.showToast(context, R.string.input_name);
                return;
            }
            String itemPath = items.get(0).path;
            String itemDir = items.get(0).dir;
            if (TextUtils.isEmpty(itemPath) || itemPath.equals("/")) {
                srcPath = "/";
            } else {
                srcPath = itemPath + "/";
            }
            if (TextUtils.isEmpty(itemDir) || itemDir.equals("/")) {
                targetPath = "/" + name + "/";
            } else {
                targetPath = itemDir + "/" + name + "/";
            }
        }

        // Progress state: outside touches no longer close the dialog, the name field hides and
        // apply becomes the cancel button.
        setCanceledOnTouchOutside(false);
        editText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        applyView.setActivated(true);
        applyView.setText(R.string.cancel);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        // Any earlier task is cancelled first, so only the newest one stays referenced by the
        // dialog.
        cancelTask(false);
        task = new DialogTask(mode, this, srcPath, targetPath, items);
        task.execute(new Void[]{});
    }

    /**
     * With no task or after dismiss, this closes the dialog at once; otherwise it blocks touches,
     * greys out the button and asks the task to cancel, leaving the dialog open.
     */
    public final void cancelOrDismiss() {
        if (mainLayout == null || task == null) {
            dismiss();
            return;
        }
        mainLayout.setBlockTouch(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        cancelTask(true);
    }

    /**
     * A finished task is not cancelled again; the reference is dropped either way, and isCancel
     * goes straight to MyAsyncTask.cancel.
     */
    public final void cancelTask(boolean isCancel) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(isCancel);
        }
        task = null;
    }

    /**
     * Several items get one fixed icon; a single item of another type uses its own color and
     * resource; type 11 uses a letter icon when it has no iconPath, then a cached bitmap, then a
     * background load.
     */
    public final void updateIcon(final MyRoundImage imageView, List<MainItem.ChildItem> items) {
        if (imageView == null || items == null || items.isEmpty()) {
            return;
        }
        if (items.size() != 1) {
            imageView.setIcon(-855310, R.drawable.outline_public_black_24);
            return;
        }
        final MainItem.ChildItem item = items.get(0);
        if (item == null) {
            return;
        } else if (item.itemType != 11) {
            imageView.setIcon(item.iconColor, item.iconRes);
            return;
        }
        // The loader works on a copy whose path is the icon location, so the cache lookup and load
        // key on that path and the caller's item is not changed.
        final MainItem.ChildItem copy = new MainItem.ChildItem();
        copy.listType = 17;
        copy.itemType = item.itemType;
        copy.path = item.iconPath;
        copy.iconPath = item.iconPath;
        copy.id = item.id;
        copy.viewTag = item.viewTag;
        copy.iconColor = item.iconColor;
        copy.iconRes = item.iconRes;
        if (TextUtils.isEmpty(copy.iconPath)) {
            imageView.setIcon(item.iconColor, item.iconRes, item.title);
            return;
        }
        Bitmap bitmap = MainListLoader.getCachedIcon(context, copy.path);
        if (MainUtil.isValidBitmap(bitmap)) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Each callback clears the icon URL first, then shows the fallback icon when a load starts
        // or the bitmap once it arrives.
        loader = new MainListLoader(context, false,
                new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
                imageView.setIconUrl(null, true);
                imageView.setIcon(item.iconColor, item.iconRes, item.title);
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                imageView.setIconUrl(null, true);
                imageView.setImageBitmap(bitmap);
            }
        });
        // The plain icon stays visible until the load finishes, and the tag is set before loadIcon
        // is called.
        imageView.setIcon(copy.iconColor, copy.iconRes);
        imageView.setTag(copy.viewTag);
        loader.loadIcon(imageView, copy);
    }

    /**
     * The dialog is held through a WeakReference so a running task does not keep a dismissed
     * dialog reachable; each callback returns when it is gone.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogWebBookMove> moveRef;
        public int mode;
        public String sourcePath;
        public String targetPath;
        public List<MainItem.ChildItem> items;
        /**
         * Ids of rows whose _dir was rewritten; null if the task returns before its writes start,
         * and always empty for delete.
         */
        public ArrayList<Long> movedIds;

        /**
         * progressCount counts rows handled, including skipped ones; doneCount holds the size of
         * the whole work list.
         */
        public int progressCount;
        public int doneCount;

        public DialogTask(int mode, DialogWebBookMove dialogMove, String sourcePath, String targetPath,
                   List<MainItem.ChildItem> items) {
            moveRef = new WeakReference<>(dialogMove);
            DialogWebBookMove moveSelect = moveRef.get();
            if (moveSelect == null) {
                return;
            }

            this.items = items;
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.mode = mode;
        }

        @Override
        public final Void doInBackground(Void... params) {
            WeakReference<DialogWebBookMove> weakReference = moveRef;
            if (weakReference == null) {
                return null;
            }
            DialogWebBookMove dialogMove = weakReference.get();
            final Context context = dialogMove == null ? null : dialogMove.context;
            if (dialogMove == null || cancelled || context == null || items == null
                    || items.isEmpty()) {
                return null;
            }
            ArrayList<Long> idList = new ArrayList<>();
            for (MainItem.ChildItem childItem : items) {
                idList.add(childItem.id);
            }
            if (idList.isEmpty()) {
                return null;
            }

            // All rows with the current secret flag are loaded, "1" in secret mode and "0"
            // otherwise, so the folder walk only sees that side.
            ArrayList<MainItem.ChildItem> allList = new ArrayList<>();
            String query = "_secret=?";
            String[] queryArgs = new String[]{PrefSync.secretMode ? "1" : "0"};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DbBookWeb.getInstance(context).getWritableDatabase();
                cursor = DbUtil.query(db, "DbBookWeb_table", null, query, queryArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int i_id = cursor.getColumnIndex("_id");
                    int i_isdir = cursor.getColumnIndex("_isdir");
                    int i_dir = cursor.getColumnIndex("_dir");
                    int i_path = cursor.getColumnIndex("_path");
                    int i_title = cursor.getColumnIndex("_title");
                    int i_time = cursor.getColumnIndex("_time");
                    // Rows with an empty _dir are skipped; a folder's path comes from dir and
                    // title, e.g. dir "/a" and title "b" give "/a/b", and dir "/" gives "/b";
                    // other rows need a non-empty _path.
                    do {
                        MainItem.ChildItem childItem = new MainItem.ChildItem();
                        childItem.dir = cursor.getString(i_dir);
                        if (TextUtils.isEmpty(childItem.dir)) {
                            continue;
                        }
                        childItem.isDir = cursor.getInt(i_isdir) == 1;
                        childItem.title = cursor.getString(i_title);
                        if (childItem.isDir) {
                            if (childItem.dir.equals("/")) {
                                childItem.path = "/" + childItem.title;
                            } else {
                                childItem.path = childItem.dir + "/" + childItem.title;
                            }
                        } else {
                            childItem.path = cursor.getString(i_path);
                            if (TextUtils.isEmpty(childItem.path)) {
                                continue;
                            }
                        }
                        childItem.id = cursor.getLong(i_id);
                        childItem.time = cursor.getLong(i_time);
                        childItem.date = MainUtil.formatTime(childItem.time);
                        allList.add(childItem);
                    } while (!cancelled && cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (cancelled || allList.isEmpty()) {
                return null;
            }
            // Selected items plus everything inside the selected folders
            ArrayList<MainItem.ChildItem> checkList = new ArrayList<>();
            // A selected folder "/a/b" pulls in every row whose dir plus "/" starts with "/a/b/",
            // so "/a/b/c" matches but "/a/bc" does not; the contains checks keep each row once.
            for (MainItem.ChildItem childItem : allList) {
                if (cancelled) {
                    return null;
                } else if (childItem == null || !idList.contains(childItem.id)) {
                    continue;
                }
                if (!checkList.contains(childItem)) {
                    checkList.add(childItem);
                }
                if (childItem.isDir) {
                    String childPath = childItem.path + "/";
                    for (MainItem.ChildItem subItem : allList) {
                        if ((subItem.dir + "/").startsWith(childPath) && !checkList.contains(subItem)) {
                            checkList.add(subItem);
                        }
                    }
                }
            }
            if (checkList.isEmpty()) {
                return null;
            }
            // The total shown as the right side of the progress count.
            doneCount = checkList.size();
            String parent;
            movedIds = new ArrayList<>();
            if (mode == DELETE) {
                // Delete removes each listed row by id, folder contents included, and counts each
                // one.
                for (MainItem.ChildItem childItem : checkList) {
                    if (cancelled) {
                        return null;
                    } else if (childItem == null) {
                        continue;
                    }
                    DbBookWeb.deleteItem(childItem.id, context);
                    ++progressCount;
                    publishProgress();
                }
            } else if (mode == 3) {
                // Each dir gets a trailing slash and has the source prefix replaced by the target,
                // e.g. source "/a/", target "/b/" and dir "/a/x" give "/b/x/", then
                // MainUtil.normalizePath, with empty becoming "/". Rows outside the source still
                // count toward progress but are left unchanged.
                int sSize = sourcePath.length();
                for (MainItem.ChildItem childItem : checkList) {
                    if (cancelled) {
                        return null;
                    } else if (childItem == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    if (TextUtils.isEmpty(childItem.dir) || childItem.dir.equals("/")) {
                        childItem.dir = "/";
                    } else {
                        childItem.dir = childItem.dir + "/";
                    }
                    if (!childItem.dir.startsWith(sourcePath)) {
                        ++progressCount;
                        publishProgress();
                        continue;
                    }
                    parent = childItem.dir.substring(sSize);
                    childItem.dir = targetPath + parent;
                    childItem.dir = MainUtil.normalizePath(childItem.dir);
                    if (TextUtils.isEmpty(childItem.dir)) {
                        childItem.dir = "/";
                    }
                    // A folder that already exists at the target is dropped instead of moved
                    if (childItem.isDir && DbBookWeb.hasDir(context, childItem.dir, childItem.title)) {
                        DbBookWeb.deleteItem(childItem.id, context);
                    } else {
                        values.put("_dir", childItem.dir);
                        values.put("_rsv4", System.currentTimeMillis());
                        DbBookWeb.updateItem(context, childItem.id, values);
                        movedIds.add(childItem.id);
                    }
                    ++progressCount;
                    publishProgress();
                }
            } else {
                // Rename rewrites folder paths by the same prefix swap, then takes the new title
                // and parent dir from MainUtil, e.g. source "/a/old/" and target "/a/new/" turn
                // folder "/a/old" into "/a/new" and "/a/old/s" into "/a/new/s". Other rows only
                // have _dir rewritten.
                int sSize = sourcePath.length();
                for (MainItem.ChildItem childItem : checkList) {
                    if (cancelled) {
                        return null;
                    } else if (childItem == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    if (childItem.isDir) {
                        if (TextUtils.isEmpty(childItem.path) || childItem.path.equals("/")) {
                            childItem.path = "/";
                        } else {
                            childItem.path = childItem.path + "/";
                        }
                        if (!childItem.path.startsWith(sourcePath)) {
                            ++progressCount;
                            publishProgress();
                            continue;
                        }
                        parent = childItem.path.substring(sSize);
                        childItem.path = targetPath + parent;
                        childItem.path = MainUtil.normalizePath(childItem.path);
                        childItem.title = MainUtil.getPathName(context, childItem.path);
                        childItem.dir = MainUtil.getParentPath(context, childItem.path);
                        values.put("_dir", childItem.dir);
                        values.put("_title", childItem.title);
                    } else {
                        if (TextUtils.isEmpty(childItem.dir) || childItem.dir.equals("/")) {
                            childItem.dir = "/";
                        } else {
                            childItem.dir = childItem.dir + "/";
                        }
                        if (!childItem.dir.startsWith(sourcePath)) {
                            ++progressCount;
                            publishProgress();
                            continue;
                        }
                        parent = childItem.dir.substring(sSize);
                        childItem.dir = targetPath + parent;
                        childItem.dir = MainUtil.normalizePath(childItem.dir);
                        values.put("_dir", childItem.dir);
                    }
                    DbBookWeb.updateItem(context, childItem.id, values);
                    movedIds.add(childItem.id);
                    ++progressCount;
                    publishProgress();
                }
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(Void... values) {
            WeakReference<DialogWebBookMove> weakReference = moveRef;
            if (weakReference == null) {
                return;
            }
            DialogWebBookMove dialogMove = weakReference.get();
            if (dialogMove == null || dialogMove.progressText == null) {
                return;
            }
            if (progressCount > doneCount) {
                progressCount = doneCount;
            }
            dialogMove.progressText.setText(progressCount + " / " + doneCount);
            dialogMove.progressBar.setMax(doneCount);
            dialogMove.progressBar.setProgress(progressCount);
        }

        @Override
        public final void onPostExecute(Void result) {
            DialogWebBookMove dialogMove;
            WeakReference<DialogWebBookMove> weakReference = moveRef;
            if (weakReference == null || (dialogMove = moveRef.get()) == null) {
                return;
            }
            dialogMove.task = null;
            if (dialogMove.listener != null) {
                dialogMove.listener.onMoveFinished(dialogMove.currentPath, movedIds);
            }
        }

        @Override
        public final void onCancelled(Void result) {
            DialogWebBookMove dialogMove;
            WeakReference<DialogWebBookMove> weakReference = moveRef;
            if (weakReference == null || (dialogMove = moveRef.get()) == null) {
                return;
            }
            dialogMove.task = null;
            if (dialogMove.listener != null) {
                dialogMove.listener.onMoveFinished(dialogMove.currentPath, movedIds);
            }
        }
    }
}
