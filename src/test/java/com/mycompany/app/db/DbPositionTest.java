package com.mycompany.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mycompany.app.main.MainItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbPositionTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The singletons are cleared so each test opens its databases on this test's application
        // context.
        DbAlbum.mInstance = null;
        DbCmp.mInstance = null;
        DbPdf.mInstance = null;
    }

    // {count, index, page} stored for path
    private static int[] position(SQLiteDatabase db, String table, String path) {
        // Each path must have exactly one row.
        try (Cursor cursor = DbUtil.query(db, table, null, "_path=?", new String[]{path},
                null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            return new int[]{cursor.getInt(cursor.getColumnIndex("_count")),
                    cursor.getInt(cursor.getColumnIndex("_index")),
                    cursor.getInt(cursor.getColumnIndex("_page"))};
        }
    }

    @Test
    public void pagePositionIsRestoredPerStore() {
        // PDFs, albums and archives keep {count, index, page} in their own stores
        String pdf = "/sdcard/Download/book.pdf";
        DbPdf.savePosition(context, pdf, 120, 5, 1);
        // A second save for the same path replaces the first rather than adding a row.
        DbPdf.savePosition(context, pdf, 120, 42, 0);
        MainItem.ChildItem item = DbPdf.getItem(context, pdf);
        assertNotNull(item);
        assertEquals(120, item.count);
        // index and page are read back as pageIndex and pageSub.
        assertEquals(42, item.pageIndex);
        assertEquals(0, item.pageSub);

        String album = "/sdcard/Comics/vol1.cbz";
        DbAlbum.savePosition(context, album, 30, 7, 1);
        DbAlbum.savePosition(context, album, 30, 9, 2);
        assertEquals("[30, 9, 2]", java.util.Arrays.toString(position(
                DbAlbum.getInstance(context).getWritableDatabase(), "DbAlbum_table", album)));

        String archive = "/sdcard/Download/photos.zip";
        DbCmp.savePosition(context, archive, 64, 12, 0);
        assertEquals("[64, 12, 0]", java.util.Arrays.toString(position(
                DbCmp.getInstance(context).getWritableDatabase(), "DbCmp_table", archive)));
    }
}
