package com.mycompany.app.db.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbBookWebTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static fields outlive one Robolectric test, so the helper is cleared here to keep one
        // built on an earlier test's application out of this one.
        DbBookWeb.mInstance = null;
        // This is static too, and is reset so that secret mode left on by another test does not
        // carry over.
        PrefSync.secretMode = false;
    }

    @Test
    public void bookmarkMovesIntoFolder() {
        MainItem.ChildItem folder = DbBookWeb.addFolder(context, "/", "News", true);
        assertNotNull(folder);
        // The folder path is the parent joined with the name, so "/" and "News" give "/News".
        assertEquals("/News", folder.path);
        assertTrue(DbBookWeb.hasDir(context, "/", "News"));

        String url = "https://news.example/";
        long id = DbBookWeb.insertItem(context, "/", url, "News site", null);
        assertEquals(id, DbBookWeb.getBookId(context, url));

        ContentValues values = new ContentValues();
        values.put("_dir", folder.path);
        DbBookWeb.updateItem(context, id, values);

        // Only rows with _secret "0" and _dir "/News" match. One match with the same url and title
        // shows the update changed _dir and kept the other columns.
        try (Cursor cursor = DbUtil.query(DbBookWeb.getInstance(context).getWritableDatabase(),
                "DbBookWeb_table", null, "_secret=? AND _dir=?", new String[]{"0", "/News"},
                null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals(url, cursor.getString(cursor.getColumnIndex("_path")));
            assertEquals("News site", cursor.getString(cursor.getColumnIndex("_title")));
        }
    }
}
