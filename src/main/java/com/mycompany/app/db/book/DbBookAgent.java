package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite helper for the DbBookAgent.db file: user agents added by the user, a name (_title) and
 * the agent text (_text) per row.
 */
public class DbBookAgent extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookAgent.db";
    private static final String DB_TABLE = "DbBookAgent_table";
    public static DbBookAgent mInstance;

    public static DbBookAgent getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookAgent.class) {
                if (mInstance == null) {
                    mInstance = new DbBookAgent(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookAgent(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // The name of the stored agent with this row id, or null
    public static String getAgentName(Context context, long id) {
        // Row ids start at 1, so an id of 0 or less is treated as missing without a query.
        if (context == null || id <= 0) {
            return null;
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_title"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _title, the only column asked for.
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // This table name must stay equal to DB_TABLE, which every query uses.
        db.execSQL("CREATE TABLE DbBookAgent_table (_id INTEGER PRIMARY KEY, _text TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored agent.
        db.execSQL("DROP TABLE IF EXISTS DbBookAgent_table");
        onCreate(db);
    }
}
