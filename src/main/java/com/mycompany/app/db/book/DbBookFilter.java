package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

import java.util.Locale;

/**
 * SQLite helper for the DbBookFilter.db file: the ad filter lists, one per source (_path, an
 * address or a file), named _title, switched on or off by _use. The path "sb_user_filter_path"
 * stands for the user's own rules kept in DbBookUser.
 */
public class DbBookFilter extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DbBookFilter.db";
    private static final String DB_TABLE = "DbBookFilter_table";
    public static final String USER_PATH = "sb_user_filter_path";
    /**
     * Set once by getInstance. Holding the application context keeps it from keeping an Activity
     * alive.
     */
    public static DbBookFilter mInstance;

    public static DbBookFilter getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookFilter.class) {
                if (mInstance == null) {
                    mInstance = new DbBookFilter(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookFilter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Adds the filter of path, or renames it and refreshes its time when it is stored already.
     * Returns the row as an item, or null when nothing could be written.
     */
    public static MainItem.ChildItem insertItem(Context context, String path, String title) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // An empty title leaves a stored title unchanged. A new row then has no _title, and the
        // item shows the path instead.
        if (!TextUtils.isEmpty(title)) {
            values.put("_title", title);
        }
        values.put("_time", time);
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        long id = 0;
        // Stays true for a new row, which is stored switched on.
        boolean used = true;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db, DB_TABLE, new String[]{"_id", "_use"}, "_path=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
                // An existing row keeps its own _use, because only the title and time are updated.
                used = cursor.getInt(1) == 1;
                DbUtil.updateRow(db, DB_TABLE, values, id);
            } else {
                // _path and _use are set only on insert, so renaming never switches a filter back
                // on.
                values.put("_path", path);
                values.put("_use", 1);
                id = DbUtil.insert(db, DB_TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // 0 or below means the row could neither be found nor inserted.
        if (id <= 0) {
            return null;
        }
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.path = path;
        item.title = TextUtils.isEmpty(title) ? path : title;
        item.time = time;
        item.used = used;
        item.iconRes = getIcon(path);
        item.type = getType(item.iconRes);
        return item;
    }

    /**
     * Adds the built-in list at index of DialogSetFilter.filterList and notes its index in
     * builder, giving for example "0/45/44". Returns the builder, made when it was null.
     */
    public static StringBuilder appendFilter(Context context, StringBuilder builder, int index) {
        String[][] list = DialogSetFilter.filterList;
        if (list == null || index < 0 || index >= list.length || list[index] == null) {
            return builder;
        }
        // Each entry is {title, path}. The index is noted even if the insert fails.
        insertItem(context, list[index][1], list[index][0]);
        // The first index gets no leading slash: indexes 0, 45 and 44 give "0/45/44".
        if (builder == null) {
            builder = new StringBuilder();
        } else {
            builder.append("/");
        }
        builder.append(index);
        return builder;
    }

    public static void deleteUserItem(Context context) {
        if (context == null) {
            return;
        }
        // Only the list row of the user's rules is removed. Nothing in DbBookUser is touched here.
        DbUtil.delete(getInstance(context).getWritableDatabase(), DB_TABLE, "_path=?",
                new String[]{USER_PATH});
    }

    // The list icon for a filter source
    public static int getIcon(String path) {
        // Checked first, because the user path does not start with http and would otherwise get
        // the file icon.
        if (USER_PATH.equals(path)) {
            return R.drawable.outline_verified_user_red_24;
        }
        if (TextUtils.isEmpty(path)) {
            return R.drawable.outline_filter_list_black_24;
        }
        // Locale.US keeps the lowercasing the same under every device locale.
        String lower = path.toLowerCase(Locale.US);
        if (lower.contains("adguard")) {
            return R.drawable.ic_adguard;
        }
        if (lower.contains("easylist") || lower.contains("adblock")) {
            return R.drawable.ic_adblock;
        }
        // Any path not starting with http counts as a local file. The adguard and easylist names
        // above still win for files.
        if (!lower.startsWith("http")) {
            return R.drawable.outline_insert_drive_file_black_24;
        }
        return R.drawable.outline_filter_list_black_24;
    }

    // 1 user rules, 2 built-in list, 3 local file, 0 other address
    public static int getType(int icon) {
        if (icon == R.drawable.outline_verified_user_red_24) {
            return 1;
        }
        if (icon == R.drawable.ic_adguard || icon == R.drawable.ic_adblock) {
            return 2;
        }
        if (icon == R.drawable.outline_insert_drive_file_black_24) {
            return 3;
        }
        return 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DbBookFilter_table (_id INTEGER PRIMARY KEY, _path TEXT, _use INTEGER, _title TEXT, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every filter row and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS DbBookFilter_table");
        onCreate(db);
    }
}
