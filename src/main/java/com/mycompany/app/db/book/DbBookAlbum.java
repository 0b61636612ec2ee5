package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

/**
 * The DbBookAlbum.db file: the image albums read, listed with their page position.
 */
public class DbBookAlbum extends DbBookFile {
    public static DbBookAlbum instance;

    public DbBookAlbum(Context context) {
        super(context, "DbBookAlbum.db", "DbBookAlbum_table", R.drawable.outline_local_library_black_24);
    }

    public static DbBookAlbum getInstance(Context context) {
        if (instance == null) {
            synchronized (DbBookAlbum.class) {
                if (instance == null) {
                    // Built from the application context, so the shared helper keeps no activity
                    // alive.
                    instance = new DbBookAlbum(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void deleteItem(long id, Context context, String iconUrl) {
        // A null context makes this a no-op.
        if (context != null) getInstance(context).delete(id, iconUrl);
    }

    public static void deleteAll(Context context) {
        if (context != null) getInstance(context).deleteAll();
    }

    public static MainItem.ChildItem addBook(Context context, String tempPath, String tempName,
                                             int count, int index, int page, Bitmap icon) {
        // Null for a null context; otherwise whatever add returns.
        return context == null ? null
                : getInstance(context).add(tempPath, tempName, count, index, page, icon);
    }
}
