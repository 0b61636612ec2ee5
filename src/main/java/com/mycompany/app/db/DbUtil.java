package com.mycompany.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Thin helpers over SQLiteDatabase used by every store. Values always travel as selection
 * arguments, and a null database makes each call a no-op.
 */
public class DbUtil {
    /**
     * The id travels as a selection argument, e.g. 42 becomes "42".
     */
    public static final String ID_WHERE = "_id=?";

    public static Cursor query(SQLiteDatabase db, String table, String[] columns,
                               String selection, String[] selectionArgs, String orderBy) {
        if (db == null) {
            return null;
        }
        // groupBy and having are always null here.
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    // One row by its _id
    public static Cursor query(SQLiteDatabase db, String table, String[] columns, long id) {
        return query(db, table, columns, ID_WHERE, new String[]{Long.toString(id)}, null);
    }

    // Returns the new row id, or -1 on failure
    public static long insert(SQLiteDatabase db, String table, ContentValues values) {
        if (db == null) {
            return -1;
        }
        // SQLiteDatabase.insert also returns -1 when the insert fails.
        return db.insert(table, null, values);
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values,
                             String whereClause, String[] whereArgs) {
        if (db == null) {
            return 0;
        }
        // Returns the number of rows changed; callers treat 0 as "no row yet" and insert instead.
        return db.update(table, values, whereClause, whereArgs);
    }

    // Updates one row by its _id
    public static int updateRow(SQLiteDatabase db, String table, ContentValues values, long id) {
        return update(db, table, values, ID_WHERE, new String[]{Long.toString(id)});
    }

    public static int delete(SQLiteDatabase db, String table, String whereClause,
                             String[] whereArgs) {
        if (db == null) {
            return 0;
        }
        return db.delete(table, whereClause, whereArgs);
    }

    public static int deleteById(SQLiteDatabase db, String table, long id) {
        return delete(db, table, ID_WHERE, new String[]{Long.toString(id)});
    }

    // PNG bytes for an icon column, or null for a missing or recycled bitmap
    public static byte[] toBytes(Bitmap bitmap) {
        // A recycled bitmap can no longer be compressed, so it is treated like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap toBitmap(byte[] data) {
        // Null or empty data gives null without decoding.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // BitmapFactory returns null for data it cannot decode.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
