package com.mycompany.app.db;

import android.content.Context;

import com.mycompany.app.main.MainUri;

/**
 * The DbAlbum.db file: the image files of the album list with their reading position.
 */
public class DbAlbum extends DbFile {
    public static DbAlbum mInstance;

    /**
     * Built once from the application context, so the shared helper keeps no activity alive.
     */
    public static DbAlbum getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbAlbum.class) {
                if (mInstance == null) {
                    mInstance = new DbAlbum(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbAlbum(Context context) {
        super(context, "DbAlbum.db", "DbAlbum_table");
    }

    /**
     * A null context makes each of these calls a no-op, without opening the file.
     */
    public static void insertItem(Context context, MainUri.UriItem item) {
        if (context != null) getInstance(context).insert(item);
    }

    public static void deleteItem(Context context, String path) {
        if (context != null) getInstance(context).delete(path);
    }

    public static void savePosition(Context context, String path, int count, int index,
                                    int page) {
        if (context != null) getInstance(context).save(path, count, index, page);
    }
}
