package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.soulbrowser.R;

/**
 * SQLite helper for the DbBookPms.db file: the site permissions answered per page. _allow and
 * _block are bit masks of the same bits: 2 camera, 4 audio, 8 location.
 */
public class DbBookPms extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookPms.db";
    private static final String DB_TABLE = "DbBookPms_table";
    /**
     * Built on first use from the application context and shared afterwards.
     */
    public static DbBookPms mInstance;

    public static DbBookPms getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookPms.class) {
                if (mInstance == null) {
                    mInstance = new DbBookPms(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookPms(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Stores both masks for path, replacing an earlier answer; a path with no bit left set is
     * removed.
     */
    public static void savePms(Context context, int allow, int block, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String[] args = new String[]{path};
        // Nothing allowed and nothing blocked means no answer is left, so the row is dropped
        // rather than kept with two zero masks.
        if (allow == 0 && block == 0) {
            DbUtil.delete(db, DB_TABLE, "_path=?", args);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_allow", allow);
        values.put("_block", block);
        values.put("_time", System.currentTimeMillis());
        // Update first; only when no row matched is _path added and a row inserted, which keeps
        // one row per path as long as writes come through here.
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", args) <= 0) {
            values.put("_path", path);
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    // "Camera, Audio" for the mask 6, null for 0
    public static String getPermissionText(Context context, int mask) {
        if (context == null || mask == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // bits and names are parallel arrays and must keep the same length and order.
        int[] bits = {2, 4, 8};
        int[] names = {R.string.camera, R.string.audio, R.string.location};
        for (int i = 0; i < bits.length; i++) {
            // A bit counts only when set, and bits other than 2, 4 and 8 are ignored; mask 1 has
            // none of them and gives null.
            if ((mask & bits[i]) == bits[i]) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(context.getString(names[i]));
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookPms_table (_id INTEGER PRIMARY KEY, _path TEXT, _allow INTEGER, _block INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored permission answer.
        db.execSQL("DROP TABLE IF EXISTS DbBookPms_table");
        onCreate(db);
    }
}
