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
        DbAlbum.mInstance = null;
        DbCmp.mInstance = null;
        DbPdf.mInstance = null;
    }

    // {count, index, page} stored for path
    private static int[] position(SQLiteDatabase db, String table, String path) {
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
    public void pdfPageIsRestored() {
        String path = "/sdcard/Download/book.pdf";
        DbPdf.savePosition(context, path, 120, 5, 1);
        DbPdf.savePosition(context, path, 120, 42, 0);
        MainItem.ChildItem item = DbPdf.getItem(context, path);
        assertNotNull(item);
        assertEquals(120, item.count);
        assertEquals(42, item.pageIndex);
        assertEquals(0, item.pageSub);
    }

    @Test
    public void albumPageIsRestored() {
        String path = "/sdcard/Comics/vol1.cbz";
        DbAlbum.savePosition(context, path, 30, 7, 1);
        DbAlbum.savePosition(context, path, 30, 9, 2);
        assertEquals("[30, 9, 2]", java.util.Arrays.toString(position(
                DbAlbum.getInstance(context).getWritableDatabase(), "DbAlbum_table", path)));
    }

    @Test
    public void archivePageIsRestored() {
        String path = "/sdcard/Download/photos.zip";
        DbCmp.savePosition(context, path, 64, 12, 0);
        assertEquals("[64, 12, 0]", java.util.Arrays.toString(position(
                DbCmp.getInstance(context).getWritableDatabase(), "DbCmp_table", path)));
    }
}
