/*
 * Builds a launcher shortcut whose target is the newline-joined list of all non-empty stored user
 * paths. A background thread reads the _path column of each row in DbBookUser_table and posts the
 * result to the UI thread through mExpandView. Data passes through MainListView fields: lastTitle
 * carries the joined paths, and lastSubtitle carries the shortcut title set by the caller before
 * start. The posted step reads both fields, then resets both to null.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookUser;

class MainListView$70 extends Thread {
    public final MainListView mainListView;

    public MainListView$70(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void run() {
        Context context = mainListView.mContext;
        // Stays null when there is no context, the table has no rows, every path is empty or the
        // query throws; makeShortcut is then called with a null target.
        String paths = null;
        if (context != null) {
            StringBuilder builder = null;
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table", null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_path");
                    do {
                        String string = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(string)) {
                            // The separator goes before every value after the first, so rows "a",
                            // "" and "b" give "a\nb" with no stray newlines.
                            if (builder == null) {
                                builder = new StringBuilder();
                            } else {
                                builder.append("\n");
                            }
                            builder.append(string);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try, so the cursor is also closed when reading throws midway.
            if (cursor != null) {
                cursor.close();
            }
            if (builder != null) {
                paths = builder.toString();
            }
        }
        mainListView.lastTitle = paths;
        View view = mainListView.mExpandView;
        // Without the expand view nothing is posted, and lastSubtitle is never cleared.
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public final void run() {
                MainListView listView = MainListView$70.this.mainListView;
                boolean done = MainUtil.makeShortcut(listView.mMainActivity, listView.lastTitle, listView.lastSubtitle);
                listView.lastTitle = null;
                listView.lastSubtitle = null;
                // On success mLoadView is left as it is; only a failed shortcut deactivates it.
                if (done) {
                    return;
                }
                View coverView = listView.mLoadView;
                if (coverView != null) {
                    coverView.setActivated(false);
                    listView.mLoadView.setActivated(false);
                }
            }
        });
    }
}
