package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * SQLite helper for the DbBookSub.db file: per video (_path) the subtitle file, its sync and
 * track, and in _rsv1 and _rsv4 the extra audio file and its sync.
 */
public class DbBookSub extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookSub.db";
    private static final String DB_TABLE = "DbBookSub_table";
    public static DbBookSub mInstance;

    /**
     * The subtitle and audio settings of one video, matching the columns named in the class
     * comment.
     */
    public static class DbSubItem {
        public String subPath;
        public int subSync;
        public int subLang;
        public String audioPath;
        public int audioSync;
    }

    public static DbBookSub getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookSub.class) {
                if (mInstance == null) {
                    mInstance = new DbBookSub(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookSub(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static void save(Context context, String path, ContentValues values) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // _time is set on every save, so a row shows its latest subtitle or audio change.
        values.put("_time", System.currentTimeMillis());
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        // Update only writes the columns in values, so saving the subtitle leaves the audio
        // columns of the same row as they were, and the other way round.
        if (DbUtil.update(db, DB_TABLE, values, "_path=?", new String[]{path}) <= 0) {
            // _path is added only for the insert, since a matched row already has it.
            values.put("_path", path);
            DbUtil.insert(db, DB_TABLE, values);
        }
    }

    public static void saveSub(int sync, int lang, Context context, String path, String subPath) {
        // A null subPath is stored as NULL in _sub.
        ContentValues values = new ContentValues();
        values.put("_sub", subPath);
        values.put("_sync", sync);
        values.put("_lang", lang);
        save(context, path, values);
    }

    public static void saveAudio(int sync, Context context, String path, String audioPath) {
        ContentValues values = new ContentValues();
        values.put("_rsv1", audioPath);
        values.put("_rsv4", sync);
        save(context, path, values);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookSub_table (_id INTEGER PRIMARY KEY, _path TEXT, _sub TEXT, _sync INTEGER, _lang INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS DbBookSub_table");
        onCreate(db);
    }
}
