package com.mycompany.app.db.book;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbBookHistoryTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DbBookHistory.mInstance = null;
        PrefSync.secretMode = false;
    }

    private int count(String path) {
        SQLiteDatabase db = DbBookHistory.getInstance(context).getWritableDatabase();
        try (Cursor cursor = DbUtil.query(db, "DbBookHistory_table", null, "_path=?",
                new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void visitIsKeptAndTrimmedByPeriod() {
        String recent = "https://recent.example/";
        String old = "https://old.example/";
        DbBookHistory.addHistory(context, recent, "Recent", null, true);
        DbBookHistory.addHistory(context, old, "Old", null, true);
        // a second visit moves the row instead of adding one
        DbBookHistory.addHistory(context, recent, "Recent", null, true);
        // Two visits to the same page still leave one row.
        assertEquals(1, count(recent));

        // the old page was last seen ten days ago
        ContentValues values = new ContentValues();
        // 10 * 86400000 ms is ten days.
        values.put("_time", System.currentTimeMillis() - 10 * 86400000L);
        DbUtil.update(DbBookHistory.getInstance(context).getWritableDatabase(),
                "DbBookHistory_table", values, "_path=?", new String[]{old});

        // With a keep period of 7, the ten-day-old row falls outside it and is removed. The row
        // from the last visit stays.
        PrefWeb.mHistoryTime = 7;
        DbBookHistory.trimHistory(context);
        assertEquals(1, count(recent));
        assertEquals(0, count(old));
    }
}
