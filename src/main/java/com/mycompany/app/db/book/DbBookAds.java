package com.mycompany.app.db.book;

import android.content.Context;

import com.mycompany.app.main.MainItem;

/**
 * The DbBookAds.db file: the pages listed in the ad block setting (DialogSetAdblock).
 */
public class DbBookAds extends DbBookPath {
    public static DbBookAds mInstance;

    public static DbBookAds getInstance(Context context) { // double-checked locking
        if (mInstance == null) {
            synchronized (DbBookAds.class) {
                if (mInstance == null) {
                    // Built from the application context, so the shared helper keeps no activity
                    // alive.
                    mInstance = new DbBookAds(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookAds(Context context) {
        super(context, "DbBookAds.db", "DbBookAds_table");
    }

    public static MainItem.ChildItem insertItem(Context context, String path) {
        // Null when the context is null.
        return context == null ? null : getInstance(context).insert(path);
    }
}
