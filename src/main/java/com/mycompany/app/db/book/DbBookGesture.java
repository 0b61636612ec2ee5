/*
 * Keeps gesture paths in one SQLite table, one row per path with the time it was last added.
 * addGesture updates or inserts the row by path, then reads its _id back to build a list item,
 * while deleteGesture removes rows by path. Both share one lazily built helper bound to the
 * application context, and a version change drops and recreates the table.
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

public class DbBookGesture extends SQLiteOpenHelper {

    private static final String DB_NAME = "DbBookGesture.db";
    private static final String DB_TABLE = "DbBookGesture_table";
    private static final int DB_VERSION = 1;

    public static DbBookGesture mInstance;

    public DbBookGesture(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DbBookGesture getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookGesture.class) {
                if (mInstance == null) {
                    // The application context keeps the cached helper from holding on to whichever
                    // caller first created it.
                    mInstance = new DbBookGesture(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    // Updates the row for the path or inserts a new one, then builds an item from its id
    public static MainItem.ChildItem addGesture(Context context, String path) {
        // A null context or empty path returns null without opening the database.
        if (context != null && !TextUtils.isEmpty(path)) {
            long time = System.currentTimeMillis();
            ContentValues cv = new ContentValues();
            cv.put("_path", path);
            cv.put("_time", Long.valueOf(time));

            String[] whereArgs = {path};
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            Cursor cursor = null;
            try {
                // An exact _path match picks update, which only refreshes _time, over insert, so
                // this method adds no second row for a path it already stored; errors are printed
                // and the id lookup still runs.
                cursor = DbUtil.query(db, DB_TABLE, null, "_path=?", whereArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    DbUtil.update(db, DB_TABLE, cv, "_path=?", whereArgs);
                } else {
                    DbUtil.insert(db, DB_TABLE, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }

            String[] columns = {"_id"};
            Cursor idCursor = null;
            long id;
            try {
                // The id is queried again instead of taken from the insert, so the update and
                // insert branches both get it; a failed query yields 0.
                idCursor = DbUtil.query(db, DB_TABLE, columns, "_path=?", whereArgs, null);
                if (idCursor != null && idCursor.moveToFirst()) {
                    id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                } else {
                    id = 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
                id = 0L;
            }
            if (idCursor != null) {
                idCursor.close();
            }
            // An id of zero or less means no row was found or the lookup failed, and the caller
            // gets null.
            if (id <= 0L) {
                return null;
            }

            MainItem.ChildItem item = new MainItem.ChildItem();
            item.id = id;
            item.path = path;
            // No title is stored, so the path doubles as the title.
            item.title = path;
            item.time = time;
            item.type = 0;
            item.iconColor = -855310;
            item.iconRes = R.drawable.outline_public_black_24;
            // Date and host come from the same time and path just written to the row.
            item.date = MainUtil.getDate(time);
            item.host = MainUtil.getHost(path, false);
            return item;
        }
        return null;
    }

    public static void deleteGesture(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Removes every row whose _path equals the given path.
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, "_path=?",
                new String[]{path});
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // This class writes only _path and _time; SQLite fills _id as the rowid on insert.
        db.execSQL("CREATE TABLE " + DB_TABLE + " (_id INTEGER PRIMARY KEY, "
                + "_path TEXT, _title TEXT, _icon BLOB, _time INTEGER, "
                + "_rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored gestures before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }
}
