package com.mycompany.app.db.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbBookDownTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh database instance and a known secret-mode setting, whatever other
        // tests left behind.
        DbBookDown.mInstance = null;
        PrefSync.secretMode = false;
    }

    private Cursor row(long id) {
        Cursor cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                "DbBookDown_table", null, id);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void downloadIsInsertedUpdatedAndStopped() {
        String url = "https://files.example/movie.mp4";
        long start = System.currentTimeMillis();
        long id = DbBookDown.updateItem(context, 1, 0, url, "movie.mp4", null, 1000L, 0L,
                false, start, 0, false);
        // A positive value is the new row id.
        assertTrue(id > 0);
        // the same start time names the same download
        assertEquals(id, DbBookDown.updateItem(context, 1, 0, url, "movie.mp4", null, 1000L,
                100L, false, start, 0, false));
        assertEquals(url, DbBookDown.getDownPath(context, id));

        DbBookDown.updateSize(context, id, 1000L, 400L, false);
        try (Cursor cursor = row(id)) {
            // After updateSize the status reads 1. stopItem below changes it to 3.
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("_status")));
            assertEquals(400L, cursor.getLong(cursor.getColumnIndex("_read")));
            assertEquals(1000L, cursor.getLong(cursor.getColumnIndex("_size")));
        }

        DbBookDown.stopItem(context, id);
        try (Cursor cursor = row(id)) {
            assertEquals(3, cursor.getInt(cursor.getColumnIndex("_status")));
        }
    }
}
