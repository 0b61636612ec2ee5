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

import com.mycompany.app.db.DbQueue;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the DbBookPass.db file: saved logins, keyed by the page's host (_path), the
 * mode (_secret) and the user name (_user_val). _rsv1 keeps the address the login was saved for.
 */
public class DbBookPass extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookPass.db";
    private static final String DB_TABLE = "DbBookPass_table";
    public static DbBookPass mInstance;

    /**
     * Logins waiting to be saved; producers add under sLock and then call runQueue. Type 4 saves
     * url, user, pass and memo with the icon, then tells the listener: onCancel once saved (the
     * login prompt's listener says "Saved" there), onDone when not.
     */
    public static List<DbBookConst.BookItem> sQueue;
    public static final Object sLock = new Object();
    private static final DbQueue<DbBookConst.BookItem> sWorker =
            new DbQueue<DbBookConst.BookItem>(sLock) {
                @Override
                public List<DbBookConst.BookItem> list() {
                    return sQueue;
                }

                @Override
                public void work(DbBookConst.BookItem item) {
                    if (item == null || item.type != 4) {
                        return;
                    }
                    // item.url is passed as both path and url, so _path and _rsv1 get the same
                    // value.
                    boolean saved = saveItem(item.context, item.url, item.icon, item.user,
                            item.pass, item.url, item.memo, false) > 0;
                    // The listener runs on the main thread, since work runs on the queue's
                    // background thread.
                    final DbBookConst.BookListener listener = item.listener;
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (saved) {
                                listener.onCancel();
                            } else {
                                listener.onDone();
                            }
                        });
                    }
                }
            };

    public static DbBookPass getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookPass.class) {
                if (mInstance == null) {
                    mInstance = new DbBookPass(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookPass(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // Drains sQueue on one background thread
    public static void runQueue() {
        sWorker.start();
    }

    private static long saveItem(Context context, String path, Bitmap icon, String user,
                                 String pass, String url, String memo, boolean update) {
        // A row needs both a path and a user name. Without them saveItem returns 0, which the
        // queue reports through onDone.
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(user)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // pass is stored exactly as given, including null.
        values.put("_pass_val", pass);
        values.put("_rsv1", url);
        // A null memo leaves a stored memo untouched on update, while an empty one overwrites it.
        if (memo != null) {
            values.put("_memo", memo);
        }
        values.put("_time", System.currentTimeMillis());
        byte[] iconData = DbUtil.toBytes(icon);
        if (iconData != null) {
            values.put("_icon", iconData);
        }
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String secret = PrefSync.secretMode ? "1" : "0";
        // An update returns the number of rows changed and an insert returns the new row id.
        // Callers only test for > 0.
        if (update) {
            // The key columns are not in values, so an update never moves a login to another host,
            // mode or user.
            return DbUtil.update(db, DB_TABLE, values, "_secret=? AND _path=? AND _user_val=?",
                    new String[]{secret, path, user});
        }
        // A plain insert: an existing row for the same host and user is left as it is and a second
        // one is added.
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_path", path);
        values.put("_user_val", user);
        return DbUtil.insert(db, DB_TABLE, values);
    }

    public static void insertItem(Context context, String path, Bitmap icon, String user,
                                  String pass, String url) {
        saveItem(context, path, icon, user, pass, url, null, false);
    }

    // Replaces the password of the login already saved for path and user
    public static void updateItem(Context context, String path, Bitmap icon, String user,
                                  String pass, String url) {
        saveItem(context, path, icon, user, pass, url, null, true);
    }

    // The icon saved with any login of path
    public static Bitmap getIcon(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap icon = null;
        Cursor cursor = null;
        try {
            // Not limited to the current mode, so an icon saved in either mode is found.
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_icon"}, "_path=? AND _icon IS NOT NULL", new String[]{path},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row's icon is read.
                icon = DbUtil.toBitmap(cursor.getBlob(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return icon;
    }

    // The logins saved for the page in the current mode, or null
    public static ArrayList<MainItem.ChildItem> getPassList(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        ArrayList<MainItem.ChildItem> list = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE, null,
                    "_secret=? AND _path=?", new String[]{PrefSync.secretMode ? "1" : "0", path},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // The list stays null when nothing matches, unlike getPassAll, which returns an
                // empty list.
                list = new ArrayList<>();
                do {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    item.path = path;
                    item.user = cursor.getString(cursor.getColumnIndex("_user_val"));
                    // the login button's menu lists and copies the user name as title
                    item.title = item.user;
                    item.pass = cursor.getString(cursor.getColumnIndex("_pass_val"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // Every login saved in the current mode, by host and user; info holds the user shown
    public static ArrayList<MainItem.ChildItem> getPassAll(Context context) {
        ArrayList<MainItem.ChildItem> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), DB_TABLE,
                    new String[]{"_id", "_path", "_user_val", "_pass_val"}, "_secret=?",
                    new String[]{PrefSync.secretMode ? "1" : "0"}, "_path, _user_val");
            // moveToNext from before the first row visits every row, and none when the cursor is
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.id = cursor.getLong(0);
                item.path = cursor.getString(1);
                item.user = cursor.getString(2);
                item.info = item.user;
                item.pass = cursor.getString(3);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static void deleteItem(Context context, long id) {
        if (context != null) {
            DbUtil.deleteById(getInstance(context).getWritableDatabase(), DB_TABLE, id);
        }
    }

    // New user name and password of the login with this id
    public static void updateItem(Context context, long id, String user, String pass) {
        // An empty user is refused, so a login never loses its user name. Its host and mode stay
        // as they were.
        if (context == null || TextUtils.isEmpty(user)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_user_val", user);
        values.put("_pass_val", pass);
        values.put("_time", System.currentTimeMillis());
        DbUtil.updateRow(getInstance(context).getWritableDatabase(), DB_TABLE, values, id);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookPass_table (_id INTEGER PRIMARY KEY, _secret INTEGER, _path TEXT, _user_val TEXT, _pass_val TEXT, _memo TEXT, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every saved login and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS DbBookPass_table");
        onCreate(db);
    }
}
