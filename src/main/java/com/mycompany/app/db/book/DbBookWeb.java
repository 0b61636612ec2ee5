package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

/**
 * SQLite helper for the DbBookWeb.db file, the bookmarks. A row is a folder (_isdir 1) named
 * _title inside the folder _dir, or a bookmark of _path inside _dir. Folder paths start at "/",
 * so the folder "b" in "/a" holds the rows whose _dir is "/a/b". _rsv4 keeps the user order.
 */
public class DbBookWeb extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookWeb.db";
    private static final String DB_TABLE = "DbBookWeb_table";
    /**
     * Built on first use from the application context and shared afterwards.
     */
    public static DbBookWeb mInstance;

    public interface ChangeListener {
        void onChanged();
    }

    public static DbBookWeb getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookWeb.class) {
                if (mInstance == null) {
                    mInstance = new DbBookWeb(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookWeb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * _secret is stored as 1 or 0; queries compare it with this text so each sees only the rows of
     * the mode it runs in.
     */
    private static String secretArg() {
        return PrefSync.secretMode ? "1" : "0";
    }

    // "/" + "a" gives "/a", "/a" + "b" gives "/a/b"
    private static String childPath(String dir, String name) {
        // An empty dir counts as the root, so "" + "a" also gives "/a" and never "//a".
        if (TextUtils.isEmpty(dir) || "/".equals(dir)) {
            return "/" + name;
        }
        return dir + "/" + name;
    }

    /**
     * Whether the folder name exists inside dir in the current mode.
     */
    public static boolean hasDir(Context context, String dir, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        // Rows are written with "/" for the root, never an empty dir, so the lookup must use the
        // same form.
        if (TextUtils.isEmpty(dir)) {
            dir = "/";
        }
        boolean found = false;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_id"}, "_secret=? AND _isdir=? AND _dir=? AND _title=?",
                    new String[]{secretArg(), "1", dir, name}, null);
            found = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Adds the folder name inside dir and returns it. With unique set, an existing folder of that
     * name is returned instead of adding a second one.
     */
    public static MainItem.ChildItem addFolder(Context context, String dir, String name,
                                               boolean unique) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (TextUtils.isEmpty(dir)) {
            dir = "/";
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        long id = 0;
        // Without unique the lookup is skipped, and a second folder of the same name can be added.
        if (unique) {
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(db, DB_TABLE, new String[]{"_id"},
                        "_secret=? AND _isdir=? AND _dir=? AND _title=?",
                        new String[]{secretArg(), "1", dir, name}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // A failed lookup leaves id at 0, which falls through to inserting a new
                    // folder.
                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        long time = System.currentTimeMillis();
        if (id <= 0) {
            ContentValues values = new ContentValues();
            values.put("_secret", PrefSync.secretMode ? 1 : 0);
            values.put("_isdir", 1);
            values.put("_dir", dir);
            values.put("_title", name);
            values.put("_time", time);
            // _rsv4 takes the creation time as its first order value, until updatePosition stores
            // a position.
            values.put("_rsv4", time);
            id = DbUtil.insert(db, DB_TABLE, values);
        }
        // Reached when the insert gave no row id.
        if (id <= 0) {
            return null;
        }
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.isDir = true;
        item.dir = dir;
        item.title = name;
        // path is the folder's own full path, the _dir its children carry; it is not a stored
        // column.
        item.path = childPath(dir, name);
        item.time = time;
        return item;
    }

    /**
     * Adds a bookmark of url to dir in the current mode and returns its row id, or 0.
     */
    public static long insertItem(Context context, String dir, String url, String title,
                                  Bitmap icon) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_isdir", 0);
        // An empty dir is stored as the root "/" so hasDir, addFolder and deleteItem find the row.
        values.put("_dir", TextUtils.isEmpty(dir) ? "/" : dir);
        values.put("_path", url);
        // A missing title falls back to the url, so _title is never empty.
        values.put("_title", TextUtils.isEmpty(title) ? url : title);
        values.put("_time", time);
        values.put("_rsv4", time);
        byte[] iconData = DbUtil.toBytes(icon);
        // Without icon data _icon is left out of the row and stays NULL.
        if (iconData != null) {
            values.put("_icon", iconData);
        }
        long id = DbUtil.insert(getInstance(context).getWritableDatabase(), DB_TABLE, values);
        // A failed insert is reported as 0, never a negative id.
        return Math.max(id, 0);
    }

    /**
     * Rewrites the bookmarks of url in the current mode with the new title and icon, and with
     * moveDir also moves them into dir.
     */
    public static void updateItem(Context context, String dir, String url, String title,
                                  Bitmap icon, boolean moveDir) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        // An empty title or an icon that gives no bytes keeps the stored value instead of clearing
        // it.
        if (!TextUtils.isEmpty(title)) {
            values.put("_title", title);
        }
        if (moveDir) {
            values.put("_dir", TextUtils.isEmpty(dir) ? "/" : dir);
        }
        byte[] iconData = DbUtil.toBytes(icon);
        if (iconData != null) {
            values.put("_icon", iconData);
        }
        // _time is always set, so the update runs even when nothing else changed.
        values.put("_time", System.currentTimeMillis());
        // Every bookmark of this url in the current mode is changed, whatever its folder; folder
        // rows are not touched.
        DbUtil.update(getInstance(context).getWritableDatabase(), DB_TABLE, values,
                "_secret=? AND _isdir=? AND _path=?", new String[]{secretArg(), "0", url});
    }

    public static void updateItem(Context context, long id, ContentValues values) {
        // Nothing to set means nothing to update, so null or empty values are skipped.
        if (context == null || id <= 0 || values == null || values.size() == 0) {
            return;
        }
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    // Stores the user order of one row
    public static void updatePosition(Context context, MainItem.ChildItem item, int position) {
        if (context == null || item == null || item.id <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        // Overwrites the creation time that insert put in _rsv4 with the given position.
        values.put("_rsv4", position);
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, item.id);
    }

    /**
     * Gives the bookmarks of url the icon, then tells the listener on the main thread.
     */
    public static void updateIcon(Context context, String url, Bitmap icon,
                                  final ChangeListener listener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        byte[] iconData = DbUtil.toBytes(icon);
        // No bytes means no write and no listener call.
        if (iconData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_icon", iconData);
        // No _secret filter: the icon reaches bookmarks of this url in both modes.
        int count = DbUtil.update(getInstance(context).getWritableDatabase(), DB_TABLE, values,
                "_isdir=? AND _path=?", new String[]{"0", url});
        if (count > 0 && listener != null) {
            // The listener runs on the main thread whatever thread called, and only when at least
            // one row changed.
            new Handler(Looper.getMainLooper()).post(listener::onChanged);
        }
    }

    // Row id of the bookmark of url in the current mode, or 0
    public static long getBookId(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_id"}, "_secret=? AND _isdir=? AND _path=?",
                    new String[]{secretArg(), "0", url}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // With several bookmarks of one url, the first row returned is taken.
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Deletes the row; a folder takes its whole content with it.
     */
    public static void deleteItem(long id, Context context) {
        if (context == null || id <= 0) {
            return;
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String folder = null;
        String secret = null;
        Cursor cursor = null;
        try {
            // The row is read before deleting it, since its _dir, _title and _secret are needed to
            // find the folder's content.
            cursor = DbUtil.query(db, DB_TABLE, null, id);
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_isdir")) == 1) {
                folder = childPath(cursor.getString(cursor.getColumnIndex("_dir")),
                        cursor.getString(cursor.getColumnIndex("_title")));
                // The folder's own mode, not the current one, so the content removed is from the
                // same mode as the folder.
                secret = Integer.toString(cursor.getInt(cursor.getColumnIndex("_secret")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // A failed read leaves folder null, so only this row is removed.
        DbUtil.deleteById(db, DB_TABLE, id);
        if (folder != null) {
            // The trailing "/" keeps sibling names apart: deleting "/a" takes rows in "/a" and
            // "/a/b" but not in "/ab".
            String prefix = folder + "/";
            // substr counts from 1; for "/a/" the length 3 compares the first three characters of
            // _dir with the prefix.
            DbUtil.delete(db, DB_TABLE, "_secret=? AND (_dir=? OR substr(_dir, 1, ?)=?)",
                    new String[]{secret, folder, Integer.toString(prefix.length()), prefix});
        }
    }

    // Every bookmark and folder of the current mode
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        // Only the current mode is cleared; rows of the other mode stay.
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, "_secret=?",
                new String[]{secretArg()});
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookWeb_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _isdir INTEGER, _dir TEXT, _path TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every bookmark and folder of both modes.
        db.execSQL("DROP TABLE IF EXISTS DbBookWeb_table");
        onCreate(db);
    }
}
