package com.mycompany.app.db.book;

import android.content.Context;

import com.mycompany.app.main.MainItem;

/**
 * The DbBookTrans.db file: the pages listed in the translate setting (DialogSetTrans).
 */
public class DbBookTrans extends DbBookPath {
    public static DbBookTrans mInstance;

    public static DbBookTrans getInstance(Context context) { // double-checked locking
        if (mInstance == null) {
            synchronized (DbBookTrans.class) {
                if (mInstance == null) {
                    mInstance = new DbBookTrans(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookTrans(Context context) {
        super(context, "DbBookTrans.db", "DbBookTrans_table");
    }

    public static MainItem.ChildItem insertItem(Context context, String path) {
        return context == null ? null : getInstance(context).insert(path);
    }
}
