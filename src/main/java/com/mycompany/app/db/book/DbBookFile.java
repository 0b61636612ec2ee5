package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * One table of books read (path, page position and icon), laid out as in DbBookCmp. DbBookAlbum
 * and DbBookPdf each keep one in their own file and show their books with their own icon.
 */
public class DbBookFile extends SQLiteOpenHelper {
    public final String mTable;
    public final int mIconRes;

    /**
     * name is the database file and table its single table; iconRes goes onto every item that add
     * builds.
     */
    public DbBookFile(Context context, String name, String table, int iconRes) {
        // Schema version 2. Any version change goes through onUpgrade, which drops every stored
        // book.
        super(context, name, null, 2);
        mTable = table;
        mIconRes = iconRes;
    }

    /**
     * Ids of zero or below are ignored, because row ids handed out by this table are positive.
     * The icon is dropped from the image loader's caches first.
     */
    public final void delete(long id, String iconUrl) {
        if (id <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader loader = ImageLoader.getInstance();
            // The caches can only be reached once the loader is initialised. Otherwise only the
            // row is deleted.
            if (loader.isInited()) {
                MemoryCacheUtils.removeFromCache(iconUrl, loader.getMemoryCache());
                DiskCacheUtils.removeFromCache(iconUrl, loader.getDiskCache());
            }
        }
        DbUtil.deleteById(getWritableDatabase(), mTable, id);
    }

    public final void deleteAll() {
        DbUtil.delete(getWritableDatabase(), mTable, null, null);
    }

    /**
     * Inserts or updates the entry for path and index, then builds a ChildItem from the values
     * just written. Returns null when path is empty or the row cannot be found afterwards.
     */
    public final MainItem.ChildItem add(String path, String name, int count, int index, int page,
                                        Bitmap icon) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // only pages 3 and 4 are kept, anything else is stored as 1
        page = (page == 3 || page == 4) ? page : 1;
        // The same value is written to _time and used below to find the row again, so both must be
        // this one long.
        final long time = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("_path", path);
        cv.put("_name", name);
        cv.put("_count", count);
        cv.put("_index", index);
        cv.put("_page", page);
        cv.put("_time", time);

        final String whereClause = "_path=? AND _index=?";
        final String[] whereArgs = new String[]{path, String.valueOf(index)};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = DbUtil.query(db, mTable, new String[]{"_icon"}, whereClause, whereArgs, null);
            // The same (path, index) pair is kept as one row; a stored icon is never replaced.
            boolean found = cursor != null && cursor.moveToFirst();
            byte[] old = found ? cursor.getBlob(0) : null;
            // An icon is written only when the row has none yet, and an empty blob counts as none.
            // Updating an existing book never replaces its icon.
            if (MainUtil.isBitmapValid(icon) && (old == null || old.length == 0)) {
                byte[] data = DbUtil.toBytes(icon);
                // When toBytes gives null, no _icon is put at all, so the row keeps its current
                // icon.
                if (data != null) {
                    cv.put("_icon", data);
                }
            }
            if (found) {
                DbUtil.update(db, mTable, cv, whereClause, whereArgs);
            } else {
                DbUtil.insert(db, mTable, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }

        // look up the row id by the time just written
        long dbId = 0;
        cursor = null;
        try {
            // The id comes from the first row whose _time equals time, whether this call inserted
            // or updated it.
            cursor = DbUtil.query(getWritableDatabase(), mTable, new String[]{"_id"}, "_time=?",
                    new String[]{"" + time}, null);
            if (cursor != null && cursor.moveToFirst()) {
                dbId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // No matching row leaves dbId at 0, so the caller gets null rather than an item without an
        // id.
        if (dbId <= 0) {
            return null;
        }

        MainItem.ChildItem tempItem = new MainItem.ChildItem();
        tempItem.id = dbId;
        tempItem.path = path;
        tempItem.count = count;
        tempItem.index = index;
        tempItem.page = page;
        // page is the normalised value here, so the key matches what was stored.
        tempItem.bookKey = MainUtil.makeBookKey(count, index, path, page);
        tempItem.time = time;
        tempItem.name = name;
        tempItem.type = 11;
        tempItem.bgColor = -855310;
        tempItem.iconRes = mIconRes;
        tempItem.dateText = MainUtil.getDateText(tempItem.time);
        tempItem.countText = MainUtil.getCountText(tempItem.count, tempItem.index);
        return tempItem;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // mTable is placed straight into the SQL, so it must be a plain table name.
        db.execSQL("CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY, _path TEXT, _name TEXT, _count INTEGER, _index INTEGER, _page INTEGER, _icon BLOB, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 TEXT, _rsv4 INTEGER, _rsv5 INTEGER, _rsv6 INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + mTable);
        onCreate(db);
    }
}
