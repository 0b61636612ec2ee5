package com.mycompany.app.db.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.dialog.DialogSetFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbBookFilterTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DbBookFilter.mInstance = null;
    }

    @Test
    public void builtInListIsAppendedAndFound() {
        // With no list given, the call returns "0".
        StringBuilder added = DbBookFilter.appendFilter(context, null, 0);
        assertEquals("0", added.toString());

        // Entries in filterList are {title, path}. Only the first is expected in use after the
        // call.
        String url = DialogSetFilter.filterList[0][1];
        try (Cursor cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
                "DbBookFilter_table", null, "_use=?", new String[]{"1"}, null)) {
            // Exactly one row is in use.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(url, cursor.getString(cursor.getColumnIndex("_path")));
            assertEquals(DialogSetFilter.filterList[0][0],
                    cursor.getString(cursor.getColumnIndex("_title")));
        }
    }
}
