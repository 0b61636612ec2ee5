package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.web.WebTabBarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the DbBookQuick.db file, the quick links of the start page, in _order.
 * _rsv4 keeps the folder color of a link that has no icon.
 */
public class DbBookQuick extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookQuick.db";
    private static final String DB_TABLE = "DbBookQuick_table";
    public static DbBookQuick mInstance;

    public static DbBookQuick getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookQuick.class) {
                if (mInstance == null) {
                    mInstance = new DbBookQuick(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookQuick(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static boolean hasPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean found = false;
        Cursor cursor = null;
        try {
            // The filter has no _secret, so a link with this path in either mode counts.
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_id"}, "_path=?", new String[]{path}, null);
            // found stays false when the query fails or throws.
            found = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    // The links of one mode in their stored order
    public static List<QuickAdapter.QuickItem> getQuickList(Context context, boolean secret) {
        List<QuickAdapter.QuickItem> list = new ArrayList<>();
        if (context == null) {
            // An empty list, never null, comes back on a null context or a failed query.
            return list;
        }
        Cursor cursor = null;
        try {
            // _secret holds 1 or 0, so the mode is passed as the text "1" or "0"; rows come back
            // by _order, smallest first.
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_path", "_title", "_id"}, "_secret=?",
                    new String[]{secret ? "1" : "0"}, "_order ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
                    // Column indexes follow the projection order: _path, _title, _id.
                    item.url = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.id = cursor.getLong(2);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static void deleteValue(Context context, long id) {
        // An id of 0 or less is taken as no row and skipped.
        if (context == null || id <= 0) {
            return;
        }
        DbUtil.deleteById(getInstance(context).getWritableDatabase(), DB_TABLE, id);
    }

    // The folder icon drawn in the given color
    public static int getIconRes(int color) {
        return WebTabBarAdapter.getFolderIcon(color, 0);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookQuick_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _order INTEGER, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS DbBookQuick_table");
        onCreate(db);
    }
}
