package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite helper for the DbBookUser.db file: the user's own filter rules, one per row (_path), each
 * switched on or off by _use.
 */
public class DbBookUser extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookUser.db";
    private static final String DB_TABLE = "DbBookUser_table";
    /**
     * Built on first use from the application context and shared afterwards.
     */
    public static DbBookUser mInstance;

    public static DbBookUser getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookUser.class) {
                if (mInstance == null) {
                    mInstance = new DbBookUser(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookUser(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        // With no where clause every rule is removed, those switched on and off alike.
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, null, null);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookUser_table (_id INTEGER PRIMARY KEY, _path TEXT, _use INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every rule the user wrote.
        db.execSQL("DROP TABLE IF EXISTS DbBookUser_table");
        onCreate(db);
    }
}
