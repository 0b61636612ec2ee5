package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.main.MainListAdapter2;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListMemoTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the cached helper so the next use builds a new one.
        DbBookMemo.mInstance = null;
        // Clears stored settings so an earlier test's choices cannot change this list.
        ListScreens.resetPrefs();
    }

    @Test
    public void addSearchSelectAndDeleteMemos() throws Exception {
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
        MainListView2 list = activity.listView;
        // The adapter is set after start, not during setup().
        ListScreens.until(() -> list.listAdapter != null);

        // two memos typed into the add dialog
        for (String text : new String[]{"buy milk", "call Anna"}) {
            activity.findViewById(R.id.icon_add).performClick();
            assertNotNull(activity.editMemoDialog);
            ((EditText) activity.editMemoDialog.findViewById(R.id.edit_text)).setText(text);
            activity.editMemoDialog.findViewById(R.id.apply_view).performClick();
            // The field is null again once the dialog closes, and the next pass asserts a new one
            // opened.
            ListScreens.until(() -> activity.editMemoDialog == null);
        }
        ListScreens.until(() -> list.listAdapter != null && list.listAdapter.getCount() == 2);
        assertEquals(2, list.listAdapter.getCount());
        // Checks that both rows were written to the table, not only shown.
        assertEquals(2, memoTexts().size());

        // search narrows the list to the matching memo
        activity.findViewById(R.id.icon_search).performClick();
        // Lowercase "anna" finds "call Anna", so the search ignores case.
        list.searchEdit.setText("anna");
        ListScreens.until(() -> list.listAdapter.getCount() == 1);
        assertEquals("call Anna", list.listAdapter.getItemAt(0).title);
        activity.onBackPressed();
        ListScreens.until(() -> list.listAdapter.getCount() == 2);
        assertEquals(2, list.listAdapter.getCount());

        // long press selects the first memo, delete asks and removes it
        int first = list.listAdapter.headerCount;
        String removed = list.listAdapter.getItemAt(first).title;
        // The listener is called directly, so the view is null and the id is 0.
        assertTrue(list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, first, 0));
        assertEquals(1, list.listAdapter.checkedCount);
        // Delete is tapped only after the selection bar's show animation has ended.
        ListScreens.until(() -> list.showAnimator == null);
        list.deleteText.performClick();
        assertNotNull(list.deleteDialog);
        list.deleteDialog.findViewById(R.id.apply_view).performClick();
        ListScreens.until(() -> memoTexts().size() == 1);
        List<String> left = memoTexts();
        assertEquals(1, left.size());
        // A row title is the memo text, so the removed memo must be gone from the _text column.
        assertTrue(!left.contains(removed));
    }

    /**
     * Reads every _text value straight from the table, bypassing the list.
     */
    private List<String> memoTexts() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookMemo.getInstance(context).getWritableDatabase(),
                "DbBookMemo_table", null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_text")));
            }
        }
        return out;
    }
}
