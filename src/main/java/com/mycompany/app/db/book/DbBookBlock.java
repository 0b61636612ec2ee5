package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;

/**
 * SQLite helper for the DbBookBlock.db file: pages (_path) with one blocked image (_image) per
 * row.
 */
public class DbBookBlock extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookBlock.db";
    private static final String DB_TABLE = "DbBookBlock_table";
    public static DbBookBlock mInstance;

    public static DbBookBlock getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookBlock.class) {
                if (mInstance == null) {
                    mInstance = new DbBookBlock(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookBlock(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Saves the pair of page and image, refreshing its time when it is already stored. Returns
     * the row as an item, or null when nothing could be written.
     */
    public static MainItem.ChildItem insertItem(Context context, String path, String image) {
        // Both page and image are needed; if either is empty, nothing is stored.
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(image)) {
            return null;
        }
        long curTime = System.currentTimeMillis();
        // Rows are keyed by the pair, so a page can list several images but each pair only once.
        String query = "_path=? AND _image=?";
        String[] args = new String[]{path, image};
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_image", image);
        values.put("_time", curTime);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        // Stays 0 when the query throws, which makes the result null.
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db, DB_TABLE, new String[]{"_id"}, query, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                // An existing pair keeps its id. Only _time really changes, since path and image
                // are the same.
                DbUtil.updateRow(db, DB_TABLE, values, id);
            } else {
                // A failed insert returns -1, which the check below turns into null.
                id = DbUtil.insert(db, DB_TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // curTime is reported as the stored time on both the update and the insert path.
        return id <= 0 ? null : DbBookPath.newItem(id, path, image, curTime);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // This table name must stay equal to DB_TABLE, which the queries use.
        db.execSQL("CREATE TABLE DbBookBlock_table (_id INTEGER PRIMARY KEY, _path TEXT, _image TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS DbBookBlock_table");
        onCreate(db);
    }
}
