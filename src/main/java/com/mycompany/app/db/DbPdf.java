package com.mycompany.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;

/**
 * SQLite helper for the DbPdf.db file: one row per file of the list, with the page position last
 * read in it (_count pages, _index page, _page sub page).
 */
public class DbPdf extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbPdf.db";
    private static final String DB_TABLE = "DbPdf_table";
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
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Stores the file, or refreshes its row when the path is already there.
     */
    public static void insertItem(Context context, MainUri.UriItem item) {
        if (context == null || item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_dir", item.dir);
        values.put("_dname", item.dirName);
        values.put("_path", item.path);
        values.put("_name", item.name);
        values.put("_time", item.time);
        values.put("_size", item.size);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String[] args = new String[]{item.path};
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", args) <= 0) {
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    public static void deleteItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, "_path=?",
                new String[]{path});
    }

    /**
     * Keeps the reading position of a file; a file without a row gets one.
     */
    public static void savePosition(Context context, String path, int count, int index,
                                    int page) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_count", count);
        values.put("_index", index);
        values.put("_page", page);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", new String[]{path}) <= 0) {
            values.put("_path", path);
            values.put("_time", System.currentTimeMillis());
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    /**
     * The stored row of path with its reading position, or null when there is none.
     */
    public static MainItem.ChildItem getItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        MainItem.ChildItem item = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE, null,
                    "_path=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = new MainItem.ChildItem();
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.path = path;
                item.count = cursor.getInt(cursor.getColumnIndex("_count"));
                item.pageIndex = cursor.getInt(cursor.getColumnIndex("_index"));
                item.pageSub = cursor.getInt(cursor.getColumnIndex("_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DB_TABLE + " (_id INTEGER PRIMARY KEY, _dir TEXT, _dname TEXT, _path TEXT, _name TEXT, _time INTEGER, _size INTEGER, _icon TEXT, _count INTEGER, _index INTEGER, _page INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }
}
