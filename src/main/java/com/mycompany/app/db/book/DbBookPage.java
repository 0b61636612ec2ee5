package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbQueue;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the DbBookPage.db file: web pages saved as files, listed with the downloads.
 */
public class DbBookPage extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookPage.db";
    private static final String DB_TABLE = "DbBookPage_table";
    public static DbBookPage mInstance;

    /**
     * Saves waiting to be written; producers add under sLock and then call runPending. Type 4
     * adds the saved file of uriItem with its title and icon.
     */
    public static List<DbBookConst.BookItem> sPendingList;
    public static final Object sLock = new Object();
    /**
     * sLock is handed to the queue, so producers and the worker share one lock over sPendingList.
     */
    private static final DbQueue<DbBookConst.BookItem> sWorker =
            new DbQueue<DbBookConst.BookItem>(sLock) {
                @Override
                public List<DbBookConst.BookItem> list() {
                    return sPendingList;
                }

                @Override
                public void work(DbBookConst.BookItem item) {
                    // Items of any other type are skipped without effect.
                    if (item != null && item.type == 4) {
                        insertPage(item);
                    }
                }
            };

    public static DbBookPage getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookPage.class) {
                if (mInstance == null) {
                    mInstance = new DbBookPage(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookPage(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // Drains sPendingList on one background thread
    public static void runPending() {
        sWorker.start();
    }

    private static void insertPage(DbBookConst.BookItem item) {
        MainUri.UriItem uriItem = item.uriItem;
        if (item.context == null || uriItem == null || TextUtils.isEmpty(uriItem.path)) {
            return;
        }
        ContentValues values = new ContentValues();
        // The mode is read when the row is written, not when the item was queued.
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_dir", uriItem.dir);
        values.put("_dname", uriItem.dirName);
        values.put("_path", uriItem.path);
        values.put("_name", uriItem.name);
        values.put("_url", item.url);
        values.put("_title", item.title);
        values.put("_size", uriItem.size);
        values.put("_time", System.currentTimeMillis());
        byte[] iconData = DbUtil.toBytes(item.icon);
        if (iconData != null) {
            values.put("_icon", iconData);
        }
        // Every call inserts a new row, so saving the same file twice gives two rows.
        DbUtil.insert(getInstance(item.context).getWritableDatabase(), DB_TABLE, values);
    }

    public static void deleteItem(Context context, long id, String path, boolean deleteFile) {
        if (context == null || id <= 0) {
            return;
        }
        // The row is deleted first. The file goes only when deleteFile is set and a path is given.
        DbUtil.deleteById(getInstance(context).getWritableDatabase(), DB_TABLE, id);
        if (deleteFile && !TextUtils.isEmpty(path)) {
            MainUtil.deleteFile(context, path);
        }
    }

    // Every saved page of the current mode, with its file when deleteFile is set
    public static void deleteAll(Context context, boolean deleteFile) {
        if (context == null) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String[] args = new String[]{PrefSync.secretMode ? "1" : "0"};
        if (deleteFile) {
            // Paths are collected before the rows are deleted, because the rows are the only
            // record of which files belong to this mode.
            List<String> paths = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(db, DB_TABLE, new String[]{"_path"}, "_secret=?", args,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(0);
                        if (!TextUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
            // Files are deleted only after the cursor is closed.
            for (String path : paths) {
                MainUtil.deleteFile(context, path);
            }
        }
        // Rows of the other mode are kept.
        DbUtil.delete(db, DB_TABLE, "_secret=?", args);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookPage_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _dir TEXT, _dname TEXT, _path TEXT, _name TEXT, _url TEXT, _size INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS DbBookPage_table");
        onCreate(db);
    }
}
