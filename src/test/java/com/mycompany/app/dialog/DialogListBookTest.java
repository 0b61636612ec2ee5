package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogListBookTest {
    @Before
    public void setUp() {
        // The static helper is cleared so that each test gets its own history database.
        DbBookHistory.mInstance = null;
    }

    static List<String> visits(WebViewActivity activity) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookHistory.getInstance(activity).getWritableDatabase(),
                "DbBookHistory_table", null, null, null, "_path ASC")) {
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_path")));
            }
        }
        return out;
    }

    static List<String> shown(MainListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mListAdapter.getItemCount(); i++) {
            MainItem.ChildItem item = list.mListAdapter.getChildItem(i);
            out.add(item.path);
        }
        return out;
    }

    @Test
    public void historyListsVisitsOpensAndDeletesOne() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/start");
        DbBookHistory.addHistory(activity, "http://127.0.0.1:1/a", "Page A", null, true);
        DbBookHistory.addHistory(activity, "http://127.0.0.1:1/b", "Page B", null, true);

        BrowserHost.pickMenu(activity, 3);
        DialogListBook dialog = activity.listBookDialog;
        assertNotNull(dialog);
        MainListView list = dialog.mListView;
        // The list fills off the main thread, so the test waits for both visits to be shown.
        BrowserHost.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);
        assertEquals(2, list.mListAdapter.getItemCount());

        // a long press on a visit selects it; then it is deleted
        MainItem.ChildItem visit = list.mListAdapter.getChildItem(shown(list).indexOf("http://127.0.0.1:1/a"));
        // The flat position counts group header rows too, so the child's packed group and child
        // positions are turned into it.
        int visitRow = list.mExpandView.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(visit.groupPos, visit.childPos));
        list.mExpandView.measure(0, 0);
        list.mExpandView.layout(0, 0, 480, 1600);
        // getChildAt indexes only laid-out children, hence the offset by the first visible
        // position.
        View rowView = list.mExpandView.getChildAt(visitRow - list.mExpandView.getFirstVisiblePosition());
        assertNotNull(list.mExpandView.getOnItemLongClickListener());
        // The long-click listener is called directly with the row view, which performItemClick
        // cannot do.
        list.mExpandView.getOnItemLongClickListener().onItemLongClick(list.mExpandView, rowView, visitRow, 0);
        // Delete is pressed only after the selection animator has finished.
        BrowserHost.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        assertNotNull(list.mDeleteBookDialog);
        list.mDeleteBookDialog.findViewById(R.id.apply_view).performClick();
        // Deleting runs off the main thread, so the wait covers both the database and the adapter.
        BrowserHost.until(() -> visits(activity).size() == 1 && list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of("http://127.0.0.1:1/b"), visits(activity));
        assertEquals(List.of("http://127.0.0.1:1/b"), shown(list));

        // a tap opens the visit and closes the list
        MainItem.ChildItem left = list.mListAdapter.getChildItem(0);
        int flat = list.mExpandView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(left.groupPos, left.childPos));
        list.mExpandView.performItemClick(null, flat, 0);
        BrowserHost.until(() -> activity.listBookDialog == null);
        assertNull(activity.listBookDialog);
        assertEquals("http://127.0.0.1:1/b", BrowserHost.lastUrl(activity));
    }
}
