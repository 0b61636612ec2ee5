package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogWebBookTest {
    @Before
    public void setUp() {
        // The bookmark database is held in a static instance; clearing it makes this test's app
        // open its own.
        DbBookWeb.mInstance = null;
    }

    /**
     * Bookmarks only (_isdir=0), directly in dir, as "title path" in cursor order; a null cursor
     * gives an empty list.
     */
    static List<String> rows(WebViewActivity activity, String dir) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookWeb.getInstance(activity).getWritableDatabase(), "DbBookWeb_table",
                null, "_dir=? AND _isdir=0", new String[]{dir}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_title")) + " " + cursor.getString(cursor.getColumnIndex("_path")));
            }
        }
        return out;
    }

    /**
     * Header rows come first in the adapter and are skipped; folders and bookmarks are both
     * listed.
     */
    static List<String> titles(MainListView2 list) {
        List<String> out = new ArrayList<>();
        for (int i = list.listAdapter.headerCount; i < list.listAdapter.getCount(); i++) {
            MainItem.ChildItem item = list.listAdapter.getItemAt(i);
            out.add(item.title);
        }
        return out;
    }

    @Test
    public void addBookmarkMakeFolderAndOpenOne() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/news");
        // bookmark the page shown
        BrowserHost.addPage(activity, 0);
        DialogWebBookEdit edit = activity.bookEditDialog;
        assertNotNull(edit);
        assertEquals("http://127.0.0.1:1/news", edit.urlEdit.getText().toString());
        edit.titleEdit.setText("News");
        edit.applyView.performClick();
        // Apply saves in the background and clears bookEditDialog when done, so the row is read
        // only after that.
        BrowserHost.until(() -> activity.bookEditDialog == null);
        assertEquals(List.of("News http://127.0.0.1:1/news"), rows(activity, "/"));

        // the bookmark list shows it
        BrowserHost.pickMenu(activity, 29);
        DialogWebBookList books = activity.bookListDialog;
        assertNotNull(books);
        MainListView2 list = books.listView;
        BrowserHost.until(() -> list.listAdapter != null && list.listAdapter.getCount() > 0);
        assertTrue(titles(list).contains("News"));

        // a folder made from the add button
        books.findViewById(R.id.icon_add).performClick();
        assertNotNull(books.dirDialog);
        books.dirDialog.mDialogEdit.setText("Reading");
        books.dirDialog.mDialogCreate.performClick();
        // Folder creation ends asynchronously: the dialog field is cleared and the list then shows
        // the new folder.
        BrowserHost.until(() -> books.dirDialog == null && titles(list).contains("Reading"));
        assertTrue(titles(list).contains("Reading"));

        // a tap on the bookmark opens it
        activity.loadPage("http://127.0.0.1:1/other", null);
        // Adapter positions count the header rows, so the header count is added to the index among
        // titles.
        int row = list.listAdapter.headerCount + titles(list).indexOf("News");
        list.listView.performItemClick(null, row, 0);
        BrowserHost.until(() -> "http://127.0.0.1:1/news".equals(BrowserHost.lastUrl(activity)));
        assertEquals("http://127.0.0.1:1/news", BrowserHost.lastUrl(activity));
    }

    /**
     * ListView makes child views only after layout; 480x1600 lays out enough rows. getChildAt
     * takes an index among the visible children, hence the first visible position is subtracted.
     */
    static View rowView(MainListView2 list, int position) {
        list.listView.measure(0, 0);
        list.listView.layout(0, 0, 480, 1600);
        return list.listView.getChildAt(position - list.listView.getFirstVisiblePosition());
    }

    static void itemMenu(MainListView2 list, int position, int itemId) {
        // position counts list items only; the header rows before them are added here.
        int index = list.listAdapter.headerCount + position;
        rowView(list, index).findViewById(R.id.item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // The popup is not drawn under Robolectric, so its listener is called with the item found
        // by id.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void editAndMoveABookmarkIntoAFolder() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/a");
        DbBookWeb.addFolder(activity, "/", "Reading", true);
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/a", "Page A", null);
        BrowserHost.pickMenu(activity, 29);
        DialogWebBookList books = activity.bookListDialog;
        MainListView2 list = books.listView;
        BrowserHost.until(() -> list.listAdapter != null && titles(list).contains("Page A"));
        // Exactly the one folder and the one bookmark added above.
        assertEquals(2, titles(list).size());

        // edit from the bookmark's menu
        itemMenu(list, titles(list).indexOf("Page A"), 8);
        assertNotNull(list.editDialog);
        list.editDialog.titleEdit.setText("Article A");
        list.editDialog.urlEdit.setText("http://127.0.0.1:1/a2");
        list.editDialog.applyView.performClick();
        BrowserHost.until(() -> titles(list).contains("Article A"));
        assertEquals(List.of("Article A http://127.0.0.1:1/a2"), rows(activity, "/"));

        // move it into the folder: the folder list picks the folder, then the move runs
        itemMenu(list, titles(list).indexOf("Article A"), 6);
        DialogWebBookList picker = list.bookListDialog;
        assertNotNull(picker);
        BrowserHost.until(() -> picker.listView.listAdapter != null && titles(picker.listView).contains("Reading"));
        picker.listView.listView.performItemClick(null, picker.listView.listAdapter.headerCount + titles(picker.listView).indexOf("Reading"), 0);
        // A tap on a folder in the picker goes into it; the move is confirmed only after the
        // picker shows /Reading.
        BrowserHost.until(() -> "/Reading".equals(picker.getFolder()));
        // In the picker the add icon confirms the current folder, which opens the move dialog
        // asserted next.
        picker.findViewById(R.id.icon_add).performClick();
        assertNotNull(list.bookMoveDialog);
        list.bookMoveDialog.applyView.performClick();
        BrowserHost.until(() -> rows(activity, "/Reading").size() == 1);
        assertEquals(List.of("Article A http://127.0.0.1:1/a2"), rows(activity, "/Reading"));
        // After the move the list shows the target folder, whose only entry is the moved bookmark.
        BrowserHost.until(() -> titles(list).equals(List.of("Article A")));
        assertEquals("/Reading", list.listTask.getTitle());
    }

    @Test
    public void importsBookmarksFromAnHtmlFile() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/a");
        File html = new File(activity.getCacheDir(), "bookmarks.html");
        try (FileWriter out = new FileWriter(html)) {
            // Netscape bookmark file: Wiki and News at the top, then folder Tools holding Maps.
            // News has the same URL as the bookmark stored under /Old.
            out.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n"
                    + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n"
                    + "<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n<DL><p>\n"
                    + "    <DT><A HREF=\"http://127.0.0.1:1/wiki\" ADD_DATE=\"1700000000\">Wiki</A>\n"
                    + "    <DT><A HREF=\"http://127.0.0.1:1/news\">News</A>\n"
                    + "    <DT><H3 ADD_DATE=\"1700000000\">Tools</H3>\n"
                    + "    <DL><p>\n"
                    + "        <DT><A HREF=\"http://127.0.0.1:1/maps\">Maps</A>\n"
                    + "    </DL><p>\n"
                    + "</DL><p>\n");
        }
        // a stored bookmark of the file's News link, in another folder
        DbBookWeb.insertItem(activity, "/Old", "http://127.0.0.1:1/news", "Saved news", null);
        BrowserHost.pickMenu(activity, 29);
        DialogWebBookList books = activity.bookListDialog;
        MainListView2 list = books.listView;
        BrowserHost.until(() -> list.listAdapter != null);

        // the menu's import picks the file
        books.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 3 of this menu is the one that must start an ACTION_OPEN_DOCUMENT picker.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // The picker's result is delivered by hand with the file's Uri; this opens the load
        // dialog.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(html)));
        DialogWebBookLoad load = books.loadDialog;
        assertNotNull(load);

        // the duplicate stops the import with headings and a Skip button
        BrowserHost.until(() -> load.existFrame.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.exist_url), load.existTitle.getText().toString());
        assertEquals(activity.getString(R.string.book_old), load.oldTitle.getText().toString());
        assertEquals("Saved news", load.oldName.getText().toString());
        assertEquals(activity.getString(R.string.book_new), load.newTitle.getText().toString());
        assertEquals("News", load.newName.getText().toString());
        assertEquals(activity.getString(R.string.same_all), load.checkEqualTitle.getText().toString());
        assertEquals(View.VISIBLE, load.skipView.getVisibility());
        assertEquals("Skip", load.skipView.getText().toString());

        // Skip keeps the stored bookmark and the import goes on
        load.skipView.performClick();
        // Maps is the file's last link, so its row in /Tools marks the end of the import.
        BrowserHost.until(() -> rows(activity, "/Tools").size() == 1);
        // Skip leaves News out of the import: /Old keeps its old title and the top holds only
        // Wiki.
        assertEquals(List.of("Saved news http://127.0.0.1:1/news"), rows(activity, "/Old"));
        assertEquals(List.of("Wiki http://127.0.0.1:1/wiki"), rows(activity, "/"));
        assertEquals(List.of("Maps http://127.0.0.1:1/maps"), rows(activity, "/Tools"));
        assertTrue(DbBookWeb.hasDir(activity, "/", "Tools"));
    }

    @Test
    public void folderMovedWithABookmarkInsideItKeepsTheBookmarkInTheFolder() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/a");
        DbBookWeb.addFolder(activity, "/", "Archive", true);
        MainItem.ChildItem folder = DbBookWeb.addFolder(activity, "/", "Reading", true);
        // A list item built by hand from the inserted row: its id, dir, path and title.
        MainItem.ChildItem page = new MainItem.ChildItem();
        page.id = DbBookWeb.insertItem(activity, "/Reading", "http://127.0.0.1:1/a", "Page A", null);
        page.dir = "/Reading";
        page.path = "http://127.0.0.1:1/a";
        page.title = "Page A";
        BrowserHost.pickMenu(activity, 29);
        MainListView2 list = activity.bookListDialog.listView;
        BrowserHost.until(() -> list.listAdapter != null && titles(list).contains("Reading"));

        // the folder and the bookmark inside it are moved together into Archive
        MainListView2.startAction(3, list, "/Archive", List.of(folder, page));
        assertNotNull(list.bookMoveDialog);
        DialogWebBookMove move = list.bookMoveDialog;
        // The move has ended once the dialog's task is null.
        BrowserHost.until(() -> move.task == null);
        assertTrue(DbBookWeb.hasDir(activity, "/Archive", "Reading"));
        assertEquals(List.of("Page A http://127.0.0.1:1/a"), rows(activity, "/Archive/Reading"));
    }
}
