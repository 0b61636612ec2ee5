package com.mycompany.app.db.book;

import android.content.Context;

import com.mycompany.app.main.MainItem;

/**
 * The DbBookPop.db file: the pages listed in the pop-up setting (DialogAllowPopup).
 */
public class DbBookPop extends DbBookPath {
    public static DbBookPop mInstance;

    public static DbBookPop getInstance(Context context) { // double-checked locking
        if (mInstance == null) {
            synchronized (DbBookPop.class) {
                if (mInstance == null) {
                    mInstance = new DbBookPop(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookPop(Context context) {
        super(context, "DbBookPop.db", "DbBookPop_table");
    }

    /**
     * Null context gives null; an empty path also gives null, and a path already saved only gets a
     * fresh time.
     */
    public static MainItem.ChildItem insertItem(Context context, String path) {
        return context == null ? null : getInstance(context).insert(path);
    }
}
