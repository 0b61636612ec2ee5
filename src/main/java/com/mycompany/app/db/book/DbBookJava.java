/*
 * Keeps one SQLite table of paths, each row holding a path and the time it was last saved.
 * insertPath gets the shared helper through getInstance and updates the row whose _path matches,
 * or inserts a new one. It then reads back that row's _id and builds a MainItem.ChildItem from the
 * path, the same timestamp and fixed display values. onCreate defines the schema, and onUpgrade
 * drops and recreates the table.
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

public class DbBookJava extends SQLiteOpenHelper {
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "DbBookJava.db";
    /**
     * Shared helper, null until the first getInstance call sets it.
     */
    public static DbBookJava mInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a helper; the application context is stored rather than the caller's.
     */
    public static DbBookJava getInstance(Context context) { // double-checked locking
        if (mInstance == null) {
            synchronized (DbBookJava.class) {
                if (mInstance == null) {
                    mInstance = new DbBookJava(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookJava(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns null for a null context or empty path, or when no positive _id can be read back.
     * Exceptions from the queries are printed and swallowed, so a failed write shows up only as a
     * null result.
     */
    public static MainItem.ChildItem insertPath(Context context, String path) {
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
            cursor = DbUtil.query(db, "DbBookJava_table", null, query,
                    selectionArgs, null);
            // A matching row only has its _time refreshed, so repeated saves of one path never add
            // a second row.
            if (cursor != null && cursor.moveToFirst()) {
                DbUtil.update(db, "DbBookJava_table", contentValues,
                        query, selectionArgs);
            } else {
                DbUtil.insert(db, "DbBookJava_table", contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // find id
        long id = 0;
        // The id is fetched by path in a second query because the update branch yields none; if
        // several rows share the path, the first one returned is used.
        String[] columns = new String[]{"_id"};
        try {
            cursor = DbUtil.query(db, "DbBookJava_table", columns, query,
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
        // Title mirrors the path, e.g. saving "/a/b" gives path and title "/a/b" with time equal
        // to the curTime written to _time.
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
        db.execSQL("CREATE TABLE DbBookJava_table (_id INTEGER PRIMARY KEY, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS DbBookJava_table");
        onCreate(db);
    }
}
