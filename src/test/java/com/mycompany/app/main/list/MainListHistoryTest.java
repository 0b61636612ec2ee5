package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The history list (type 18): its own task sorts and searches the visits. */
@RunWith(RobolectricTestRunner.class)
public class MainListHistoryTest {
    @Before
    public void setUp() {
        // Drops the cached helper so the next use builds a new one and no visits from an earlier
        // test show up.
        DbBookHistory.mInstance = null;
    }

    @Test
    public void sortAndSearchHistory() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/start");
        // Added out of name order, so the sorted result below cannot match insertion order by
        // chance.
        DbBookHistory.addHistory(activity, "http://127.0.0.1:1/m", "Mango", null, true);
        DbBookHistory.addHistory(activity, "http://127.0.0.1:1/a", "Apple", null, true);
        DbBookHistory.addHistory(activity, "http://127.0.0.1:1/z", "Zucchini", null, true);

        BrowserHost.pickMenu(activity, 3);
        DialogListBook dialog = activity.listBookDialog;
        assertNotNull(dialog);
        MainListView list = dialog.mListView;
        // The list is filled by its own task, so wait until all three visits are shown.
        BrowserHost.until(() -> list.mListAdapter != null && titles(list).size() == 3);

        // ungrouped, by name, reversed
        dialog.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item id 1 is the entry that opens the sort dialog, which the next assertion checks.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertNotNull(list.mSortDialog);
        list.mSortDialog.values[0] = 0;
        list.mSortDialog.values[1] = 0;
        list.mSortDialog.values[2] = 1;
        list.mSortDialog.applyView.performClick();
        // The sort runs on its task, so poll until the reversed order appears.
        BrowserHost.until(() -> titles(list).equals(List.of("Zucchini", "Mango", "Apple")));
        assertEquals(List.of("Zucchini", "Mango", "Apple"), titles(list));

        // search matches the title or the address; back shows all again
        dialog.findViewById(R.id.icon_search).performClick();
        // "ang" occurs in only one title.
        list.mFindEdit.setText("ang");
        BrowserHost.until(() -> titles(list).equals(List.of("Mango")));
        assertEquals(List.of("Mango"), titles(list));
        // "1/a" occurs in no title, only in the address of Apple, so this match must come from the
        // address.
        list.mFindEdit.setText("1/a");
        BrowserHost.until(() -> titles(list).equals(List.of("Apple")));
        assertEquals(List.of("Apple"), titles(list));
        dialog.onBackPressed();
        BrowserHost.until(() -> titles(list).size() == 3);
        // Leaving search keeps the sort chosen above.
        assertEquals(List.of("Zucchini", "Mango", "Apple"), titles(list));
    }

    /**
     * Returns an empty list while the adapter is unset, so the polling conditions can run before
     * the list loads.
     */
    private static List<String> titles(MainListView list) {
        List<String> out = new ArrayList<>();
        if (list.mListAdapter == null) {
            return out;
        }
        for (int i = 0; i < list.mListAdapter.getItemCount(); i++) {
            out.add(list.mListAdapter.getChildItem(i).title);
        }
        return out;
    }
}
