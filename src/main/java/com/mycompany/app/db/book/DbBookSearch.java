package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the DbBookSearch.db file: search engines added by the user, a name
 * (_title), the query address (_text) and a color.
 */
public class DbBookSearch extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookSearch.db";
    /**
     * Built on first use from the application context and shared afterwards.
     */
    public static DbBookSearch mInstance;

    public static DbBookSearch getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookSearch.class) {
                if (mInstance == null) {
                    mInstance = new DbBookSearch(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookSearch(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The table name is written out here and in onUpgrade with no constant, so both must spell
        // DbBookSearch_table the same way.
        db.execSQL("CREATE TABLE DbBookSearch_table (_id INTEGER PRIMARY KEY, _text TEXT, _color INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every search engine the user added.
        db.execSQL("DROP TABLE IF EXISTS DbBookSearch_table");
        onCreate(db);
    }
}
