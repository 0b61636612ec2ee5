package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.PopupMenu;

import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The bookmark list (type 17, opened from the browser menu's bookmark entry). */
@RunWith(RobolectricTestRunner.class)
public class MainListBookTest {
    @Before
    public void setUp() {
        DbBookWeb.mInstance = null;
        DataBookSearch.getInstance().items = null;
        DataBookSearch.getInstance().itemIds = null;
    }

    @Test
    public void sortSearchSelectAndDeleteBookmarks() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/start");
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/b", "Banana", null);
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/a", "Apple", null);
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/c", "Cherry", null);
        activity.handleAction(null, 29);
        DialogWebBookList books = activity.bookListDialog;
        assertNotNull(books);
        MainListView2 list = books.listView;
        BrowserHost.until(() -> list.listAdapter != null && titles(list).size() == 3);
        assertEquals(List.of("Apple", "Banana", "Cherry"), titles(list));

        // sort by name, reversed, from the menu
        books.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        assertNotNull(list.sortDialog);
        list.sortDialog.sortType = 0;
        list.sortDialog.sortOrder = 1;
        list.sortDialog.applyView.performClick();
        BrowserHost.until(() -> titles(list).equals(List.of("Cherry", "Banana", "Apple")));
        assertEquals(List.of("Cherry", "Banana", "Apple"), titles(list));

        // search by a part of the title, then close the search
        books.findViewById(R.id.icon_search).performClick();
        list.searchEdit.setText("ERR");
        BrowserHost.until(() -> titles(list).equals(List.of("Cherry")));
        assertEquals(List.of("Cherry"), titles(list));
        list.findClose.performClick();
        BrowserHost.until(() -> titles(list).size() == 3);
        assertEquals(3, titles(list).size());

        // long press selects Apple; delete removes its row
        int apple = list.listAdapter.headerCount + titles(list).indexOf("Apple");
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, apple, 0);
        BrowserHost.until(() -> list.showAnimator == null);
        assertEquals(1, list.listAdapter.checkedCount);
        list.deleteText.performClick();
        assertNotNull(list.deleteDialog);
        list.deleteDialog.findViewById(R.id.apply_view).performClick();
        BrowserHost.until(() -> rows(activity).size() == 2 && titles(list).size() == 2);
        assertEquals(List.of("Banana", "Cherry"), rows(activity));
        assertEquals(List.of("Cherry", "Banana"), titles(list));
    }

    @Test
    public void backLeavesCheckModeWithNothingChecked() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/start");
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/a", "Apple", null);
        DbBookWeb.insertItem(activity, "/", "http://127.0.0.1:1/b", "Banana", null);
        activity.handleAction(null, 29);
        DialogWebBookList books = activity.bookListDialog;
        MainListView2 list = books.listView;
        BrowserHost.until(() -> list.listAdapter != null && titles(list).size() == 2);

        // long press checks Apple, back leaves check mode; a new long press checks Banana alone
        int apple = list.listAdapter.headerCount + titles(list).indexOf("Apple");
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, apple, 0);
        books.onBackPressed();
        int banana = list.listAdapter.headerCount + titles(list).indexOf("Banana");
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, banana, 0);
        BrowserHost.until(() -> list.showAnimator == null);
        assertEquals(1, list.listAdapter.checkedCount);
        list.deleteText.performClick();
        list.deleteDialog.findViewById(R.id.apply_view).performClick();
        BrowserHost.until(() -> rows(activity).size() == 1 && titles(list).size() == 1);
        assertEquals(List.of("Apple"), rows(activity));
    }

    private static List<String> titles(MainListView2 list) {
        List<String> out = new ArrayList<>();
        if (list.listAdapter == null) {
            return out;
        }
        for (int i = list.listAdapter.headerCount; i < list.listAdapter.getCount(); i++) {
            out.add(list.listAdapter.getItemAt(i).title);
        }
        return out;
    }

    private static List<String> rows(WebViewActivity activity) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookWeb.getInstance(activity).getWritableDatabase(), "DbBookWeb_table",
                null, "_isdir=0", null, "_title")) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_title")));
            }
        }
        return out;
    }
}
