package com.mycompany.app.db.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbConst;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbBookListTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every store's singleton and static job list is cleared, so no database or queued job
        // carries over from another test.
        DbBookAlbum.instance = null;
        DbBookPdf.instance = null;
        DbBookAds.mInstance = null;
        DbBookBlock.mInstance = null;
        DbBookPage.mInstance = null;
        DbBookPage.sPendingList = null;
        DbBookPass.mInstance = null;
        DbBookPass.sQueue = null;
        DbCmp.mInstance = null;
        DbCmp.mJobList = null;
        PrefSync.secretMode = false;
    }

    private static Bitmap icon(int color) {
        // Only the colour differs between icons, so a kept first icon shows up in a byte
        // comparison.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor cursor = DbUtil.query(db, table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    // Waits for a store's worker thread to write what the test queued
    private static void await(SQLiteDatabase db, String table, int rows) throws Exception {
        // Background writes are polled for up to 200 rounds of 10 ms, about 2 seconds. The final
        // assert reports the count actually reached.
        for (int i = 0; i < 200 && count(db, table) != rows; i++) {
            Thread.sleep(10);
        }
        assertEquals(rows, count(db, table));
    }

    @Test
    public void readBookKeepsOneRowAndItsFirstIcon() {
        String path = "/sdcard/Comics/vol1.cbz";
        Bitmap first = icon(Color.RED);
        MainItem.ChildItem item = DbBookAlbum.addBook(context, path, "vol1", 30, 4, 7, first);
        assertNotNull(item);
        assertEquals(1, item.page);
        assertEquals(R.drawable.outline_local_library_black_24, item.iconRes);
        assertEquals(MainUtil.makeBookKey(30, 4, path, 1), item.bookKey);

        MainItem.ChildItem again = DbBookAlbum.addBook(context, path, "vol1 b", 30, 4, 3,
                icon(Color.BLUE));
        assertNotNull(again);
        // Adding the same path again reuses the row and updates its name. The icon from the first
        // call is kept.
        assertEquals(item.id, again.id);
        assertEquals(3, again.page);
        SQLiteDatabase db = DbBookAlbum.getInstance(context).getWritableDatabase();
        try (Cursor cursor = DbUtil.query(db, "DbBookAlbum_table", null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("vol1 b", cursor.getString(cursor.getColumnIndex("_name")));
            assertArrayEquals(DbUtil.toBytes(first),
                    cursor.getBlob(cursor.getColumnIndex("_icon")));
        }

        DbBookAlbum.deleteItem(item.id, context, null);
        assertEquals(0, count(db, "DbBookAlbum_table"));
        // An empty path is refused and returns null.
        assertNull(DbBookAlbum.addBook(context, "", "none", 1, 0, 0, null));
    }

    @Test
    public void pdfBooksAreClearedTogether() {
        MainItem.ChildItem item = DbBookPdf.addBook(context, "/a.pdf", "a", 9, 1, 4, null);
        assertNotNull(item);
        assertEquals(4, item.page);
        assertEquals(R.drawable.outline_pdf_file_black_24, item.iconRes);
        DbBookPdf.addBook(context, "/b.pdf", "b", 9, 1, 0, null);
        SQLiteDatabase db = DbBookPdf.getInstance(context).getWritableDatabase();
        assertEquals(2, count(db, "DbBookPdf_table"));
        DbBookPdf.deleteAll(context);
        assertEquals(0, count(db, "DbBookPdf_table"));
    }

    @Test
    public void savedPathAndBlockedImageKeepTheirRow() {
        String path = "https://ads.example/";
        MainItem.ChildItem item = DbBookAds.insertItem(context, path);
        assertNotNull(item);
        assertEquals(path, item.title);
        // Inserting the same path again returns the existing row instead of adding one.
        assertEquals(item.id, DbBookAds.insertItem(context, path).id);
        assertEquals(1, count(DbBookAds.getInstance(context).getWritableDatabase(),
                "DbBookAds_table"));
        // An empty path is refused.
        assertNull(DbBookAds.insertItem(context, ""));

        String image = "https://ads.example/banner.png";
        MainItem.ChildItem block = DbBookBlock.insertItem(context, path, image);
        assertNotNull(block);
        assertEquals(image, block.title);
        // The same page and image pair also reuses its row.
        assertEquals(block.id, DbBookBlock.insertItem(context, path, image).id);
        assertEquals(1, count(DbBookBlock.getInstance(context).getWritableDatabase(),
                "DbBookBlock_table"));
    }

    @Test
    public void queuedJobsAreWrittenInTheBackground() throws Exception {
        // a saved login, told back to its listener on the main thread (onCancel, where the
        // login prompt says "Saved")
        final boolean[] done = new boolean[1];
        DbBookConst.BookItem login = new DbBookConst.BookItem();
        login.type = 4;
        login.context = context;
        login.url = "https://mail.example/login";
        login.user = "ann";
        login.pass = "secret";
        login.listener = new DbBookConst.BookListener() {
            @Override
            public void onDone() {
            }

            @Override
            public void onCancel() {
                done[0] = true;
            }
        };
        // opened here first, so the test and the worker don't race to create the file
        SQLiteDatabase passDb = DbBookPass.getInstance(context).getWritableDatabase();
        // The queue is filled before runQueue, which hands it to the worker thread.
        DbBookPass.sQueue = new ArrayList<>();
        DbBookPass.sQueue.add(login);
        DbBookPass.runQueue();
        await(passDb, "DbBookPass_table", 1);
        assertEquals("secret", DbBookPass.getPassList(context, login.url).get(0).pass);
        // The listener is called through the main looper, so it is idled until onCancel has run.
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);

        // a web page saved as a file
        DbBookConst.BookItem page = new DbBookConst.BookItem();
        page.type = 4;
        page.context = context;
        page.url = "https://news.example/";
        page.uriItem = new MainUri.UriItem();
        page.uriItem.path = "/sdcard/Download/news.mht";
        // This database is also opened before its worker is started.
        SQLiteDatabase pageDb = DbBookPage.getInstance(context).getWritableDatabase();
        DbBookPage.sPendingList = new ArrayList<>();
        DbBookPage.sPendingList.add(page);
        DbBookPage.runPending();
        await(pageDb, "DbBookPage_table", 1);

        // a removed archive loses its reading position
        DbCmp.savePosition(context, "/sdcard/photos.zip", 64, 12, 0);
        DbConst.DbItem job = new DbConst.DbItem();
        job.type = 1;
        job.context = context;
        job.path = "/sdcard/photos.zip";
        DbCmp.mJobList = new ArrayList<>();
        DbCmp.mJobList.add(job);
        DbCmp.runJob();
        // The job has finished once the table is back to zero rows.
        await(DbCmp.getInstance(context).getWritableDatabase(), "DbCmp_table", 0);
    }
}
