/*
 * Stores saved links as path rows with a last-saved time in their own SQLite database. insertItem
 * reaches the database through the shared getInstance helper. It either refreshes the _time of the
 * row with the same _path or inserts one, then queries that row's _id. It returns the id wrapped
 * in a MainItem.ChildItem with fixed display values. onUpgrade replaces the table by dropping it
 * and calling onCreate.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class DbBookLink extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookLink.db";
    /**
     * Set once by getInstance and reused by every later call.
     */
    public static DbBookLink mInstance;

    /**
     * Locking only happens while the instance is still null; the inner check keeps racing first
     * callers from creating two helpers.
     */
    public static DbBookLink getInstance(Context context) { // double-checked locking
        if (mInstance == null) {
            synchronized (DbBookLink.class) {
                if (mInstance == null) {
                    mInstance = new DbBookLink(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookLink(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Null input, or a missing or non-positive _id after the write, yields null. Query and write
     * exceptions are only printed, so callers detect failure solely through that null.
     */
    public static MainItem.ChildItem insertItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) return null;
        // insert or update
        long curTime = System.currentTimeMillis();
        String query = "_path=?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("_path", path);
        contentValues.put("_time", curTime);
        String[] selectionArgs = new String[]{path};
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db, "DbBookLink_table", null, query,
                    selectionArgs, null);
            // When the path already exists, only its _time is replaced; other columns stay as they
            // were.
            if (cursor != null && cursor.moveToFirst()) {
                DbUtil.update(db, "DbBookLink_table", contentValues,
                        query, selectionArgs);
            } else {
                DbUtil.insert(db, "DbBookLink_table", contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // find id
        long id = 0;
        // A separate lookup is needed because updating returns no row id. Duplicated paths resolve
        // to the first row the query returns.
        String[] columns = new String[]{"_id"};
        try {
            cursor = DbUtil.query(db, "DbBookLink_table", columns, query,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (id <= 0) return null;
        // MainItem
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.path = path;
        // The title starts as the path itself, and the time equals the stored _time, so the item
        // matches the row just written.
        item.title = path;
        item.time = curTime;
        item.type = 0;
        item.color = -855310;
        item.iconRes = R.drawable.outline_public_black_24;
        item.timeText = MainUtil.getTimeText(item.time);
        item.pathText = MainUtil.getPathText(item.path, false);
        return item;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookLink_table (_id INTEGER PRIMARY KEY, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading loses all saved links, since the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS DbBookLink_table");
        onCreate(db);
    }
}
