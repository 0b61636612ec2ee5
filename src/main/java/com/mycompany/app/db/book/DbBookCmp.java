/*
 * Keeps saved book entries in one SQLite table, one row per path and index with name, count, page,
 * an optional PNG icon and a write time. All static methods share the lazily built singleton
 * helper and its writable database. addBook updates the row for an existing path and index pair or
 * inserts a new one, then reads back the row id and returns a display item. DbTask takes a
 * BookItem, runs the method chosen by its type code in doInBackground and tells the listener when
 * the task finishes or is cancelled.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;

public class DbBookCmp extends SQLiteOpenHelper {
    /**
     * Built from the application context, so the shared helper does not keep an activity alive.
     */
    public static DbBookCmp instance;
    public static final Object lock = new Object();
    public DbBookCmp(Context context) {
        // Schema version 2: when an existing file has another version, onUpgrade drops the table
        // and builds it again.
        super(context, "DbBookCmp.db", null, 2);
    }

    /**
     * The first check skips the lock once the helper exists, and the second check inside the lock
     * stops two racing callers from each building a helper.
     */
    public static DbBookCmp getInstance(Context context) {
        if (instance == null) {
            synchronized (DbBookCmp.class) {
                if (instance == null) {
                    instance = new DbBookCmp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Ids of zero or below are ignored. The icon is removed from the image loader's memory and
     * disk caches before the row is deleted, so a later load of the same URL does not show an old
     * image; this step is skipped when the loader is not initialised.
     */
    public static void deleteItem(long id, Context context, String iconUrl) {
        if (context == null || id <= 0) {
            return;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                MemoryCacheUtils.removeFromCache(iconUrl, loader.getMemoryCache());
                DiskCacheUtils.removeFromCache(iconUrl, loader.getDiskCache());
            }
        }

        DbUtil.deleteById(getInstance(context).getWritableDatabase(), "DbBookCmp_table", id);
    }

    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }

        // A null where clause deletes every row.
        DbUtil.delete(getInstance(context).getWritableDatabase(), "DbBookCmp_table", null, null);
    }

    /**
     * Every row whose path equals the old path is renamed, whatever its index. Only the old and
     * new paths are checked for emptiness, so an empty or null name is stored as given.
     */
    public static void updateName(Context context, String path, String newPath, String newName) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(newPath)) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("_path", newPath);
        cv.put("_name", newName);
        final String whereClause = "_path=?";
        final String[] whereArgs = new String[]{path};
        DbUtil.update(getInstance(context).getWritableDatabase(), "DbBookCmp_table",
                cv, whereClause, whereArgs);
    }

    /**
     * Upserts by path and index, so each index within one path has its own row. Returns null when
     * the context is null, the path is empty or the new row id can't be found.
     */
    public static MainItem.ChildItem addBook(Context context, String tempPath, String tempName, int count, int index, int page, Bitmap icon) {
        if (context == null || TextUtils.isEmpty(tempPath)) {
            return null;
        }
        // only pages 3 and 4 are kept, anything else is stored as 1
        page = (page == 3 || page == 4)
                ? page : 1;

        // The same value is stored in the row and later used to find the row's id.
        final long time = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("_path", tempPath);
        cv.put("_name", tempName);
        cv.put("_count", count);
        cv.put("_index", index);
        cv.put("_page", page);
        cv.put("_time", time);

        Cursor cursor = null;
        String column = "_icon";
        String[] cols = new String[]{column};
        // For path "/a.zip" and index 5 the arguments are {"/a.zip", "5"}, matching the row saved
        // for that position.
        final String whereClause = "_path=? AND _index=?";
        final String[] whereArgs = new String[]{tempPath, String.valueOf(index)};
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(),
                    "DbBookCmp_table", cols, whereClause, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (MainUtil.isBitmapValid(icon)) {
                    byte[] d = cursor.getBlob(cursor.getColumnIndex(column));
                    // An icon already stored is kept; the new bitmap is written only when the
                    // stored blob is null or empty. If _icon is absent from cv, the update leaves
                    // that column as it was.
                    if (d == null || d.length == 0) {
                        try {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value is ignored. If compression
                            // throws, the row is still saved without an icon.
                            icon.compress(Bitmap.CompressFormat.PNG, 100, os);
                            cv.put("_icon", os.toByteArray());
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DbUtil.update(getInstance(context).getWritableDatabase(),
                        "DbBookCmp_table", cv, whereClause, whereArgs);
            } else {
                if (MainUtil.isBitmapValid(icon)) {
                    try {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        icon.compress(Bitmap.CompressFormat.PNG, 100, os);
                        cv.put("_icon", os.toByteArray());
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DbUtil.insert(getInstance(context).getWritableDatabase(),
                        "DbBookCmp_table", cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed outside the try, so it is closed even when the query or write
        // throws.
        if (cursor != null) {
            cursor.close();
        }

        // look up the row id by the time just written
        long dbId = 0;
        cursor = null;
        cols = new String[]{"_id"};
        final String whereClause2 = "_time=?";
        // The time is compared as text. The first row carrying the millisecond value written above
        // supplies the id.
        final String[] whereArgs2 = new String[]{"" + time};
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(),
                    "DbBookCmp_table", cols, whereClause2, whereArgs2, null);
            if (cursor != null && cursor.moveToFirst()) {
                dbId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // An id of 0 means no row with that time was found, for example after a failed insert, so
        // no item is returned.
        if (dbId <= 0) {
            return null;
        }

        MainItem.ChildItem tempItem = new MainItem.ChildItem();
        tempItem.id = dbId;
        tempItem.path = tempPath;
        tempItem.count = count;
        tempItem.index = index;
        tempItem.page = page;
        // The key is built from count, index, path and the normalised page, so a page other than 3
        // or 4 becomes 1 here as well.
        tempItem.bookKey = MainUtil.makeBookKey(count, index, tempPath, page);
        tempItem.time = time;
        tempItem.name = tempName;
        tempItem.type = 11;
        tempItem.bgColor = -855310;
        tempItem.iconRes = R.drawable.outline_image_black_24;
        // The date and count labels are computed once here, so callers can show the item without
        // formatting it again.
        tempItem.dateText = MainUtil.getDateText(tempItem.time);
        tempItem.countText = MainUtil.getCountText(tempItem.count, tempItem.index);
        return tempItem;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ")
                .append("DbBookCmp_table").append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY, ")
                .append("_path").append(" TEXT, ")
                .append("_name").append(" TEXT, ")
                .append("_count").append(" INTEGER, ")
                .append("_index").append(" INTEGER, ")
                .append("_page").append(" INTEGER, ")
                .append("_icon").append(" BLOB, ")
                .append("_time").append(" INTEGER, ")
                .append("_rsv1").append(" TEXT, ")
                .append("_rsv2").append(" TEXT, ")
                .append("_rsv3").append(" TEXT, ")
                .append("_rsv4").append(" INTEGER, ")
                .append("_rsv5").append(" INTEGER, ")
                .append("_rsv6").append(" INTEGER")
                .append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change discards every stored book row before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS " + "DbBookCmp_table");
        onCreate(db);
    }

    public static class DbTask extends MyAsyncTask<DbBookConst.BookItem, Void, Void> {
        public DbBookConst.BookListener mListener;

        @Override
        public final Void doInBackground(DbBookConst.BookItem... params) {
            // Only the first parameter is used, and nothing runs without a context.
            if (params == null || params[0] == null || params[0].context == null) {
                return null;
            }
            DbBookConst.BookItem temp = params[0];
            // The listener is kept in a field because onPostExecute and onCancelled receive no
            // parameters to read it from.
            mListener = temp.listener;
            if (temp.type == 1) {
                DbBookCmp.deleteItem(temp.id, temp.context, temp.imageUrl);
            } else if (temp.type == 2) {
                DbBookCmp.deleteAll(temp.context);
            } else if (temp.type == 3) {
                // The current path is passed as both the old and the new path, so only the name
                // changes.
                DbBookCmp.updateName(temp.context, temp.path, temp.path, temp.name);
            } else if (temp.type == 4) {
                // Page 0 is passed here and addBook stores it as 1.
                DbBookCmp.addBook(temp.context, temp.path, temp.name,
                        temp.count, temp.index, 0, temp.icon);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            DbBookConst.BookListener listener = mListener;
            if (listener != null) {
                // Runs when doInBackground returns, whichever branch ran, including when nothing
                // was done because the parameters were missing.
                listener.onDone();
            }
        }

        @Override
        public final void onCancelled(Void result) {
            DbBookConst.BookListener listener = mListener;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
