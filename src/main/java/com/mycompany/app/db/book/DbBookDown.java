package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the DbBookDown.db file, the download list. _status is 1 while running, 2
 * while paused (_rsv4 1 when the pause was automatic), 3 when done or stopped and 4 on error.
 * _size is the full size, _read the part already written, _rsv1 the cookie.
 */
public class DbBookDown extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookDown.db";
    private static final String DB_TABLE = "DbBookDown_table";
    public static DbBookDown mInstance;

    public static DbBookDown getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookDown.class) {
                if (mInstance == null) {
                    mInstance = new DbBookDown(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookDown(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * uriItem must not be null. Its time and size are not copied here.
     */
    private static void putFile(ContentValues values, MainUri.UriItem uriItem) {
        values.put("_dir", uriItem.dir);
        values.put("_dname", uriItem.dirName);
        values.put("_path", uriItem.path);
        values.put("_name", uriItem.name);
    }

    /**
     * Lists a finished file saved outside the download service, such as a capture or a page
     * source. Returns the row id, or 0.
     */
    public static long insertItem(Context context, String name, String url,
                                  MainUri.UriItem uriItem) {
        if (context == null || uriItem == null || TextUtils.isEmpty(uriItem.path)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // The secret mode in force when the row is written is kept with it.
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        // Stored as done, with _read equal to _size, so the progress shows full, e.g. 2048 of 2048
        // bytes.
        values.put("_status", 3);
        values.put("_url", url);
        putFile(values, uriItem);
        // A non-empty name replaces the file name taken from uriItem.
        if (!TextUtils.isEmpty(name)) {
            values.put("_name", name);
        }
        values.put("_size", uriItem.size);
        values.put("_read", uriItem.size);
        values.put("_time", System.currentTimeMillis());
        long id = DbUtil.insert(getInstance(context).getWritableDatabase(), DB_TABLE, values);
        // Math.max turns the -1 of a failed insert, or of a null database, into 0.
        return Math.max(id, 0);
    }

    /**
     * Writes the state of the download started at time (its key), adding its row the first time.
     * Returns the row id, or 0.
     */
    public static long updateItem(Context context, int status, int type, String url, String name,
                                  MainUri.UriItem uriItem, long size, long readSize,
                                  boolean autoPause, long time, int downMode, boolean fast) {
        // The start time is the key, so a time of 0 or less can be neither found nor stored.
        if (context == null || time <= 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("_status", status);
        values.put("_type", type);
        values.put("_fast", fast ? 1 : 0);
        values.put("_url", url);
        // A null uriItem leaves the stored file columns unchanged on an existing row.
        if (uriItem != null) {
            putFile(values, uriItem);
        }
        if (!TextUtils.isEmpty(name)) {
            values.put("_name", name);
        }
        values.put("_size", size);
        values.put("_read", readSize);
        values.put("_rsv4", autoPause ? 1 : 0);
        values.put("_rsv5", downMode);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        // Rows are found by _time. Two downloads started in the same millisecond would share one
        // row.
        String[] args = new String[]{Long.toString(time)};
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db, DB_TABLE, new String[]{"_id"}, "_time=?", args, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                DbUtil.updateRow(db, DB_TABLE, values, id);
            } else {
                // _secret and _time are written only with a new row, so later updates never change
                // them.
                values.put("_secret", PrefSync.secretMode ? 1 : 0);
                values.put("_time", time);
                id = DbUtil.insert(db, DB_TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // 0 when the query or the insert failed.
        return Math.max(id, 0);
    }

    /**
     * Stores the progress; a paused download is marked as paused automatically, so resumeDown
     * picks it up again. Sizes of 0 or less are left as stored.
     */
    public static void updateSize(Context context, long id, long size, long readSize,
                                  boolean paused) {
        if (context == null || id <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        // Paused gives status 2 with _rsv4 1, the pair resumeDown looks for. Otherwise the status
        // is 1, running.
        values.put("_status", paused ? 2 : 1);
        values.put("_rsv4", paused ? 1 : 0);
        // A size of 0 or less, such as an unknown length, keeps the stored value.
        if (size > 0) {
            values.put("_size", size);
        }
        if (readSize > 0) {
            values.put("_read", readSize);
        }
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    /**
     * Marks the download finished (status 3) or failed (status 4) with its final file.
     */
    public static void setComplete(Context context, long id, String path, String name,
                                   boolean success) {
        if (context == null || id <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_status", success ? 3 : 4);
        // Clears the automatic pause mark, so resumeDown never restarts a finished or failed
        // download.
        values.put("_rsv4", 0);
        if (!TextUtils.isEmpty(path)) {
            values.put("_path", path);
        }
        if (!TextUtils.isEmpty(name)) {
            values.put("_name", name);
        }
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    // The user stopped the download; it stays listed as ended
    public static void stopItem(Context context, long id) {
        if (context == null || id <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_status", 3);
        // Clears the automatic pause mark, so resumeDown does not restart a download the user
        // stopped.
        values.put("_rsv4", 0);
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    /**
     * Asks the download service to continue every download that was paused automatically.
     */
    public static void resumeDown(Context context) {
        if (context == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_id"}, "_status=? AND _rsv4=?", new String[]{"2", "1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_id");
                do {
                    ids.add(cursor.getLong(index));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // The ids are collected and the cursor closed before calling into the app.
        MainApp app = MainApp.getApp(context);
        if (app == null) {
            return;
        }
        for (long id : ids) {
            app.resumeDown(id, false);
        }
    }

    private static String getText(Context context, long id, String column) {
        // Null for a null context, an id of 0 or less, or a missing row.
        if (context == null || id <= 0) {
            return null;
        }
        String text = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{column}, id);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is the single column asked for.
                text = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return text;
    }

    // The saved file
    public static String getFilePath(Context context, long id) {
        return getText(context, id, "_path");
    }

    // The address being downloaded
    public static String getDownPath(Context context, long id) {
        return getText(context, id, "_url");
    }

    public static void deleteItem(Context context, long id, String path, String thumbPath,
                                  boolean deleteFile) {
        if (context == null || id <= 0) {
            return;
        }
        // The row goes first. The files below are still removed whatever the delete returned.
        DbUtil.deleteById(getInstance(context).getWritableDatabase(), DB_TABLE, id);
        if (deleteFile && !TextUtils.isEmpty(path)) {
            // The download itself is removed only on request. A given thumbnail is always removed.
            MainUtil.deleteFile(context, path);
        }
        if (!TextUtils.isEmpty(thumbPath)) {
            try {
                // The result is ignored, so a thumbnail that is already gone is not an error.
                new File(thumbPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Empties the list; the files stay
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        // A null where clause deletes every row.
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, null, null);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column meanings are listed in the class comment; _time is the key used by updateItem.
        db.execSQL("CREATE TABLE DbBookDown_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _status INTEGER, _type INTEGER, _fast INTEGER, _url TEXT, _dir TEXT, _dname TEXT, _path TEXT, _name TEXT, _size INTEGER, _read INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the whole download list, but not the downloaded files.
        db.execSQL("DROP TABLE IF EXISTS DbBookDown_table");
        onCreate(db);
    }
}
