package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;

import java.io.File;

/**
 * Renames the file of a list row. In the downloads list (type 29) the list entry follows the new
 * name.
 */
public class DialogFileRename extends MyDialogBottom {

    /**
     * Called on the UI thread after a successful rename.
     */
    public interface FileRenameListener {
        // type is the file type of the new name
        void onRenamed(int type, String path, long id);
    }

    public MainActivity activity;
    public Context context;
    public int listType;
    public MainItem.ChildItem item;
    public FileRenameListener listener;
    public View contentView;
    public MyEditText nameEdit;
    public TextView existText;
    public TextView applyView;
    public boolean busy;

    public DialogFileRename(MainActivity activity, int listType, MainItem.ChildItem item, FileRenameListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listType = listType;
        this.item = item;
        this.listener = listener;

        contentView = View.inflate(context, R.layout.dialog_down_url, null);
        TextView nameView = contentView.findViewById(R.id.name_view);
        nameEdit = contentView.findViewById(R.id.edit_text);
        existText = contentView.findViewById(R.id.exist_title);
        contentView.findViewById(R.id.path_view).setVisibility(View.GONE);
        applyView = contentView.findViewById(R.id.apply_view);
        // -328966 is 0xFFFAFAFA and -14784824 is 0xFF1E66C8, the same colors the other dialogs
        // write in hex.
        int textColor = MainApp.isDarkMode ? -328966 : Color.BLACK;
        nameView.setTextColor(textColor);
        nameEdit.setTextColor(textColor);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);

        // Falls back to the file name from the path when the item has no name.
        String name = !TextUtils.isEmpty(item.name) ? item.name : MainUtil.getFileName(item.path, false);
        nameView.setText(R.string.rename);
        nameEdit.setText(name);
        applyView.setText(R.string.rename);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApply();
            }
        });
        setContentView(contentView);
    }

    public final void onApply() {
        // Ignored after dismiss and while a rename is still running.
        if (context == null || nameEdit == null || busy || item == null) {
            return;
        }
        // The trimmed input goes through fixFileName, and an empty result is refused.
        String name = MainUtil.fixFileName(MainUtil.getEditString(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        // Cleared only when the result is posted back, so repeated taps start no second rename.
        busy = true;
        Context appContext = context.getApplicationContext();
        // Kept in a local because dismiss sets item to null while the thread runs.
        MainItem.ChildItem target = item;
        new Thread() {
            @Override
            public void run() {
                String newPath = rename(appContext, target.path, name);
                // In the downloads list the database entry follows the new path and name, on the
                // worker thread.
                if (newPath != null && listType == 29) {
                    DbBookDown.setComplete(appContext, target.id, newPath, name, true);
                }
                // After dismiss nothing is shown, but the file and any database entry keep the new
                // name.
                View view = contentView;
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        // On failure the name-taken line and a toast appear, and the dialog stays
                        // open for another name.
                        if (newPath == null) {
                            if (existText != null) {
                                existText.setVisibility(View.VISIBLE);
                            }
                            MainUtil.showToast(appContext, R.string.invalid_path);
                            return;
                        }
                        // The row item is updated in place with the new path and name.
                        target.path = newPath;
                        target.name = name;
                        if (listener != null) {
                            // The file type is taken from the new name, since the extension may
                            // have changed.
                            listener.onRenamed(MainUtil.getFileType(name), newPath, target.id);
                        }
                        dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * Renames the file or document at path; returns its new path, or null when the name is taken
     * or the rename fails.
     */
    public static String rename(Context context, String path, String name) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Plain paths use java.io.File. Content uris go through DocumentFile.
            if (!MainUri.isContentUri(path)) {
                File file = new File(path);
                File dest = new File(file.getParentFile(), name);
                // An existing file of that name is never overwritten. A failed renameTo also
                // returns null.
                if (dest.exists() || !file.renameTo(dest)) {
                    return null;
                }
                return dest.getPath();
            }
            DocumentFile doc = MainUri.getDocument(context, path);
            if (doc == null || !doc.renameTo(name)) {
                return null;
            }
            // The returned path is built from the document's uri after the rename, so it can
            // differ from the one passed in.
            return MainUri.getUriPath(doc.getUri());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void dismiss() {
        // context is null once dismissed, so a second call returns at once.
        if (context == null) {
            return;
        }
        if (nameEdit != null) {
            nameEdit.release();
            nameEdit = null;
        }
        contentView = null;
        listener = null;
        activity = null;
        item = null;
        context = null;
        super.dismiss();
    }
}
