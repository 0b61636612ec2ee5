package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

/**
 * SQLite helper for the DbBookHistory.db file: one row per visited page and mode (_secret), with
 * the time of the last visit.
 */
public class DbBookHistory extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookHistory.db";
    private static final String DB_TABLE = "DbBookHistory_table";
    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long DAY_MILLIS = 86400000L;
    public static DbBookHistory mInstance;

    public static DbBookHistory getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookHistory.class) {
                if (mInstance == null) {
                    mInstance = new DbBookHistory(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookHistory(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Records a visit of url in the current mode. A new visit (isNew) adds the row or moves an
     * existing one to now; otherwise only the title and icon of an existing row are refreshed.
     */
    public static void addHistory(Context context, String url, String title, Bitmap icon,
                                  boolean isNew) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The mode picks one of two separate histories, so the same url can have one row in each.
        String[] args = new String[]{PrefSync.secretMode ? "1" : "0", url};
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(title)) {
            values.put("_title", title);
        }
        byte[] iconData = DbUtil.toBytes(icon);
        if (iconData != null) {
            values.put("_icon", iconData);
        }
        // Only a new visit moves the time. A title or icon refresh leaves the row where it was in
        // time order.
        if (isNew) {
            values.put("_time", System.currentTimeMillis());
        }
        // Nothing to write: the visit is not new and there is no title or icon.
        if (values.size() == 0) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        int count = DbUtil.update(db, DB_TABLE, values, "_secret=? AND _path=?", args);
        // A refresh of a row that does not exist adds nothing. Only a new visit inserts.
        if (count <= 0 && isNew) {
            values.put("_secret", PrefSync.secretMode ? 1 : 0);
            values.put("_path", url);
            // A new row without a title shows its url.
            if (TextUtils.isEmpty(title)) {
                values.put("_title", url);
            }
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    /**
     * Keeps only what PrefWeb.mHistoryTime allows: -1 keeps every visit, 0 keeps none and a day
     * count drops the visits older than that many days.
     */
    public static void trimHistory(Context context) {
        if (context == null) {
            return;
        }
        int period = PrefWeb.mHistoryTime;
        if (period == -1) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        // Values below -1 also clear everything.
        if (period <= 0) {
            DbUtil.delete(db, DB_TABLE, null, null);
            return;
        }
        // DAY_MILLIS is a long, so the product cannot overflow int. For example, 7 days gives now
        // - 604800000.
        long minTime = System.currentTimeMillis() - period * DAY_MILLIS;
        DbUtil.delete(db, DB_TABLE, "_time<?", new String[]{Long.toString(minTime)});
    }

    /**
     * Deletes the rows of the current mode only (current), or every row.
     */
    public static void deleteAll(Context context, boolean current) {
        if (context == null) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (current) {
            DbUtil.delete(db, DB_TABLE, "_secret=?",
                    new String[]{PrefSync.secretMode ? "1" : "0"});
        } else {
            DbUtil.delete(db, DB_TABLE, null, null);
        }
    }

    public static void deleteValue(Context context, long id) {
        if (context == null || id <= 0) {
            return;
        }
        DbUtil.deleteById(getInstance(context).getWritableDatabase(), DB_TABLE, id);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookHistory_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all history and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS DbBookHistory_table");
        onCreate(db);
    }
}
