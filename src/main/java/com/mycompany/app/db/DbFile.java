package com.mycompany.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;

/**
 * One table of the files of a list, with the page position last read in each (_count pages,
 * _index page, _page sub page). DbAlbum, DbCmp and DbPdf each keep one in their own file.
 */
public class DbFile extends SQLiteOpenHelper {
    public final String mTable;

    public DbFile(Context context, String name, String table) {
        // Version 1. Raising it runs onUpgrade, which drops the table and every stored position.
        super(context, name, null, 1);
        mTable = table;
    }

    /**
     * Stores the file, or refreshes its row when the path is already there.
     */
    public final void insert(MainUri.UriItem item) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_dir", item.dir);
        values.put("_dname", item.dirName);
        values.put("_path", item.path);
        values.put("_name", item.name);
        values.put("_time", item.time);
        values.put("_size", item.size);
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{item.path};
        // The update comes first and the insert only when no row matched, so one path keeps one
        // row. A null database also returns 0 here, and the insert is then a no-op too.
        if (DbUtil.update(db, mTable, values, "_path=?", args) <= 0) {
            DbUtil.insert(db, mTable, values);
        }
    }

    public final void delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        DbUtil.delete(getWritableDatabase(), mTable, "_path=?", new String[]{path});
    }

    /**
     * Keeps the reading position of a file; a file without a row gets one.
     */
    public final void save(String path, int count, int index, int page) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_count", count);
        values.put("_index", index);
        values.put("_page", page);
        SQLiteDatabase db = getWritableDatabase();
        // An existing row gets only the position columns. _path and _time are added just for a new
        // row, whose other file columns stay null.
        if (DbUtil.update(db, mTable, values, "_path=?", new String[]{path}) <= 0) {
            values.put("_path", path);
            values.put("_time", System.currentTimeMillis());
            DbUtil.insert(db, mTable, values);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY, _dir TEXT, _dname TEXT, _path TEXT, _name TEXT, _time INTEGER, _size INTEGER, _icon TEXT, _count INTEGER, _index INTEGER, _page INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every row is dropped and nothing is carried over, so all reading positions are lost.
        db.execSQL("DROP TABLE IF EXISTS " + mTable);
        onCreate(db);
    }
}
