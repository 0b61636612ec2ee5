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

/**
 * One table of paths with their last save time, laid out as in DbBookJava. DbBookAds, DbBookPop
 * and DbBookTrans each keep one in their own file.
 */
public class DbBookPath extends SQLiteOpenHelper {
    /**
     * Table name, spliced straight into the CREATE and DROP statements, so it has to be a plain
     * SQL identifier.
     */
    public final String mTable;

    /**
     * name is the database file; each subclass passes its own file and table, all at schema
     * version 1.
     */
    public DbBookPath(Context context, String name, String table) {
        super(context, name, null, 1);
        mTable = table;
    }

    /**
     * Saves a path, returning a fresh item for it, or null if the path is empty or no row id can
     * be read back. A path already stored only has its time refreshed.
     */
    public final MainItem.ChildItem insert(String path) {
        if (TextUtils.isEmpty(path)) return null;
        long curTime = System.currentTimeMillis();
        String query = "_path=?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("_path", path);
        contentValues.put("_time", curTime);
        String[] selectionArgs = new String[]{path};
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        Cursor cursor = null;
        try {
            // The lookup by _path chooses between refreshing the existing row and adding one;
            // keeping the found id makes the returned item point at that same row.
            cursor = DbUtil.query(db, mTable, new String[]{"_id"}, query, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
                DbUtil.update(db, mTable, contentValues, query, selectionArgs);
            } else {
                // The insert result is the new row id; 0 or below makes the method return null.
                id = DbUtil.insert(db, mTable, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the catch, so the cursor is released even when the query or the write
        // throws.
        if (cursor != null) {
            cursor.close();
        }
        // Path and title both get the path, since insert never writes _title.
        return id <= 0 ? null : newItem(id, path, path, curTime);
    }

    // The list item of a saved row
    public static MainItem.ChildItem newItem(long id, String path, String title, long time) {
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.path = path;
        item.title = title;
        item.time = time;
        item.type = 0;
        item.color = -855310;
        item.iconRes = R.drawable.outline_public_black_24;
        item.timeText = MainUtil.getTimeText(item.time);
        item.pathText = MainUtil.getPathText(item.path, false);
        return item;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every saved path and starts an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + mTable);
        onCreate(db);
    }
}
