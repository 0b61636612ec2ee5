package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite helper for the DbBookMemo.db file: memos (_text) in the user order _order.
 */
public class DbBookMemo extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookMemo.db";
    private static final String DB_TABLE = "DbBookMemo_table";
    public static DbBookMemo mInstance;

    /**
     * Created once under the class lock, holding the application context only.
     */
    public static DbBookMemo getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookMemo.class) {
                if (mInstance == null) {
                    mInstance = new DbBookMemo(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookMemo(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Stores the memo's list position in _order. Ids of 0 or below are ignored.
     */
    public static void updatePosition(Context context, long id, int position) {
        if (context == null || id <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_order", position);
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookMemo_table (_id INTEGER PRIMARY KEY, _text TEXT, _order INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every memo and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS DbBookMemo_table");
        onCreate(db);
    }
}
