package com.mycompany.app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the bookmarks of the current mode as a Netscape bookmark HTML file into the download
 * folder; the file can be imported again (DialogWebBookLoad).
 */
public class DialogWebBookSave extends MyDialogBottom {
    public Context context;
    public TextView messageView;
    public TextView applyView;

    public DialogWebBookSave(MainActivity activity) {
        super(activity);
        context = getContext();
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, R.string.export_html);
        messageView = new TextView(context);
        layout.addView(messageView);
        applyView = DialogWebBookEdit.addApply(layout, R.string.save);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setContentView(layout);
    }

    public final void save() {
        // Disabled for the run and never enabled again, so each dialog exports at most once.
        applyView.setEnabled(false);
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                // Reading the database and writing the file happen off the UI thread.
                final String path = export(appContext);
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null path leaves the message empty and shows invalid_path.
                        messageView.setText(path);
                        if (path == null) {
                            MainUtil.showToast(context, R.string.invalid_path);
                        } else {
                            MainUtil.showToast(context, R.string.added);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reads every bookmark and folder of the current mode; folders come before their contents.
     */
    public static List<HtmlItem> readItems(Context context) {
        List<HtmlItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows of the current mode (_secret 1 or 0) are read. They are sorted by folder,
            // folders first within a folder, then _rsv4. appendDir keeps this order inside each
            // folder.
            cursor = DbUtil.query(DbBookWeb.getInstance(context).getWritableDatabase(), "DbBookWeb_table",
                    new String[]{"_isdir", "_dir", "_path", "_title"}, "_secret=?",
                    new String[]{PrefSync.secretMode ? "1" : "0"}, "_dir ASC, _isdir DESC, _rsv4 ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HtmlItem item = new HtmlItem();
                    item.isDir = cursor.getInt(0) == 1;
                    item.dir = cursor.getString(1);
                    item.url = cursor.getString(2);
                    item.title = cursor.getString(3);
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    public static String export(Context context) {
        List<HtmlItem> items = readItems(context);
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
        appendDir(builder, items, "/", 0);
        // Uses the app's external download folder, or the internal files folder when external
        // storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The name carries the current time in ms, so every export makes a new file.
        File file = new File(dir, "bookmarks_" + System.currentTimeMillis() + ".html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(builder.toString().getBytes("UTF-8"));
            // The path is returned only after the whole file is written. On any failure it is
            // null.
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the items whose folder is dir, going into subfolders one depth deeper. An empty or
     * null folder counts as the root "/". Each call scans the whole list.
     */
    public static void appendDir(StringBuilder builder, List<HtmlItem> items, String dir, int depth) {
        // Four spaces per depth; depth 2 gives 8 spaces.
        String indent = TextUtils.join("", java.util.Collections.nCopies(depth, "    "));
        builder.append(indent).append("<DL><p>\n");
        for (HtmlItem item : items) {
            String itemDir = TextUtils.isEmpty(item.dir) ? "/" : item.dir;
            if (!itemDir.equals(dir)) {
                continue;
            }
            String title = Html.escapeHtml(item.title == null ? "" : item.title);
            if (item.isDir) {
                builder.append(indent).append("    <DT><H3>").append(title).append("</H3>\n");
                // The child path is built from the raw title, not the escaped one. "News" in "/"
                // gives "/News", and "Tech" in it gives "/News/Tech".
                appendDir(builder, items, ("/".equals(dir) ? "/" : dir + "/") + item.title, depth + 1);
            } else {
                builder.append(indent).append("    <DT><A HREF=\"").append(Html.escapeHtml(item.url))
                        .append("\">").append(title).append("</A>\n");
            }
        }
        builder.append(indent).append("</DL><p>\n");
    }

    public static class HtmlItem {
        public boolean isDir;
        public String dir;
        public String title;
        public String url;
        public String icon;
        // id of the saved bookmark it matches (import)
        public long id;
        // import state: 0 new, 1 done or skipped, 2 overwrite
        public int state;
    }
}
