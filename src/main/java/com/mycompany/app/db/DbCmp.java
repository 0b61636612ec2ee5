package com.mycompany.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;

import java.util.List;

/**
 * SQLite helper for the DbCmp.db file: one row per file of the list, with the page position last
 * read in it (_count pages, _index page, _page sub page).
 */
public class DbCmp extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbCmp.db";
    private static final String DB_TABLE = "DbCmp_table";
    public static DbCmp mInstance;

    /**
     * Jobs waiting for the worker; producers add under mLock and then call runJob.
     */
    public static List<DbConst.DbItem> mJobList;
    public static final Object mLock = new Object();
    public static boolean mRunning;

    public static DbCmp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbCmp.class) {
                if (mInstance == null) {
                    mInstance = new DbCmp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbCmp(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Stores the file, or refreshes its row when the path is already there.
     */
    public static void insertItem(Context context, MainUri.UriItem item) {
        if (context == null || item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_dir", item.dir);
        values.put("_dname", item.dirName);
        values.put("_path", item.path);
        values.put("_name", item.name);
        values.put("_time", item.time);
        values.put("_size", item.size);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String[] args = new String[]{item.path};
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", args) <= 0) {
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    public static void deleteItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, "_path=?",
                new String[]{path});
    }

    /**
     * Keeps the reading position of a file; a file without a row gets one.
     */
    public static void savePosition(Context context, String path, int count, int index,
                                    int page) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_count", count);
        values.put("_index", index);
        values.put("_page", page);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", new String[]{path}) <= 0) {
            values.put("_path", path);
            values.put("_time", System.currentTimeMillis());
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    /**
     * Drains mJobList on one background thread; a call while it runs leaves the jobs to it.
     */
    public static void runJob() {
        synchronized (mLock) {
            if (mRunning || mJobList == null || mJobList.isEmpty()) {
                return;
            }
            mRunning = true;
        }
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    DbConst.DbItem item;
                    synchronized (mLock) {
                        if (mJobList == null || mJobList.isEmpty()) {
                            mRunning = false;
                            return;
                        }
                        item = mJobList.remove(0);
                    }
                    if (item != null && item.type == 1) {
                        deleteItem(item.context, item.path);
                    }
                }
            }
        }.start();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DB_TABLE + " (_id INTEGER PRIMARY KEY, _dir TEXT, _dname TEXT, _path TEXT, _name TEXT, _time INTEGER, _size INTEGER, _icon TEXT, _count INTEGER, _index INTEGER, _page INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }
}
