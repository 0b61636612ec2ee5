package com.mycompany.app.db;

import android.content.Context;

import com.mycompany.app.main.MainUri;

import java.util.List;

/**
 * The DbCmp.db file: the archive files of the list with their reading position.
 */
public class DbCmp extends DbFile {
    public static DbCmp mInstance;

    /**
     * Jobs waiting for the worker; producers add under mLock and then call runJob. Type 1 deletes
     * the row of path.
     */
    public static List<DbConst.DbItem> mJobList;
    public static final Object mLock = new Object();
    private static final DbQueue<DbConst.DbItem> sWorker = new DbQueue<DbConst.DbItem>(mLock) {
        @Override
        public List<DbConst.DbItem> list() {
            return mJobList;
        }

        @Override
        public void work(DbConst.DbItem item) {
            // Only type 1 jobs do anything; null items and other types are dropped.
            if (item != null && item.type == 1) {
                // Runs on the worker thread outside mLock, so producers can keep adding jobs while
                // the row is deleted.
                deleteItem(item.context, item.path);
            }
        }
    };

    public static DbCmp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbCmp.class) {
                if (mInstance == null) {
                    // Built from the application context, so the shared helper keeps no activity
                    // alive.
                    mInstance = new DbCmp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbCmp(Context context) {
        super(context, "DbCmp.db", "DbCmp_table");
    }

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

    // Drains mJobList on one background thread
    public static void runJob() {
        // Returns at once when the list is empty or a worker is already draining it.
        sWorker.start();
    }
}
