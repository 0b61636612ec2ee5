package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTabMiniTest {
    @Before
    public void setUp() {
        // The static helper is cleared so that each test gets its own tab database.
        DbBookTab.mInstance = null;
    }

    /** The tab button of the bottom bar, with the mini list as the tab view (the default). */
    static DialogTabMini openMini(WebViewActivity activity) throws Exception {
        // This is set on every open because DialogTabMainTest sets it to true.
        PrefZone.mTabMain = false;
        BrowserHost.pressBar(activity, 30);
        DialogTabMini dialog = activity.tabMiniDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The mini list uses listView, not recyclerView, and waits for at least one bound row.
        BrowserHost.until(() -> dialog.normalGrid.adapter != null && dialog.normalGrid.listView.getChildCount() > 0);
        return dialog;
    }

    /**
     * Layout gives the list bounds so rows are bound. A position outside them returns null and the
     * cast passes it on.
     */
    static WebTabAdapter.WebTabHolder row(DialogTabMini dialog, int position) {
        RecyclerView list = dialog.normalGrid.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (WebTabAdapter.WebTabHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void miniListSwitchesAndClosesTabs() throws Exception {
        WebViewActivity activity = DialogTabMainTest.twoTabs();
        DialogTabMini dialog = openMini(activity);
        WebTabAdapter adapter = dialog.normalGrid.adapter;
        assertEquals(2, adapter.getTabCount());
        WebTabAdapter.WebTabHolder first = row(dialog, adapter.mHeaderCount);
        (first.viewType == 0 ? first.imageView : first.itemView).performClick();
        BrowserHost.until(() -> activity.tabMiniDialog == null);
        assertEquals(0, activity.tabIndex);
        assertEquals("http://127.0.0.1:1/one", BrowserHost.lastUrl(activity));

        // the second tab closed from the list
        DialogTabMini again = openMini(activity);
        WebTabAdapter adapter2 = again.normalGrid.adapter;
        // Tabs follow the header rows, so the second tab is at mHeaderCount + 1.
        row(again, adapter2.mHeaderCount + 1).deleteView.performClick();
        assertEquals(1, adapter2.getTabCount());
        // The browser's tabItems is checked only after the list is dismissed.
        again.dismiss();
        BrowserHost.until(() -> activity.tabItems.size() == 1);
        assertEquals(1, activity.tabItems.size());
        assertEquals(1, DbBookTab.loadTabs(activity, false).size());
    }
}
