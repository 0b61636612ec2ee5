package com.mycompany.app.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;

/**
 * The DbPdf.db file: the PDF files of the list with their reading position.
 */
public class DbPdf extends DbFile {
    public static DbPdf mInstance;

    public static DbPdf getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbPdf.class) {
                if (mInstance == null) {
                    mInstance = new DbPdf(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbPdf(Context context) {
        super(context, "DbPdf.db", "DbPdf_table");
    }

    public static void insertItem(Context context, MainUri.UriItem item) {
        if (context != null) getInstance(context).insert(item);
    }

    public static void deleteItem(Context context, String path) {
        if (context != null) getInstance(context).delete(path);
    }

    public static void savePosition(Context context, String path, int count, int index,
                                    int page) {
        if (context != null) getInstance(context).save(path, count, index, page);
    }

    /**
     * The stored row of path with its reading position, or null when there is none.
     */
    public static MainItem.ChildItem getItem(Context context, String path) {
        // A null context or an empty path returns null without opening the file.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        MainItem.ChildItem item = null;
        Cursor cursor = null;
        try {
            // The table name must match the one passed to DbFile in the constructor.
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), "DbPdf_table", null,
                    "_path=?", new String[]{path}, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                item = new MainItem.ChildItem();
                // _index and _page map to pageIndex and pageSub; _count is the page total.
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.path = path;
                item.count = cursor.getInt(cursor.getColumnIndex("_count"));
                item.pageIndex = cursor.getInt(cursor.getColumnIndex("_index"));
                item.pageSub = cursor.getInt(cursor.getColumnIndex("_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the catch, so the cursor is released on both the normal and the failing
        // path.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }
}
