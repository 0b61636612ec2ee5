package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTabMainTest {
    @Before
    public void setUp() {
        DbBookTab.mInstance = null;
    }

    /** Two tabs: /one, then /two opened in a new tab. */
    static WebViewActivity twoTabs() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/one");
        activity.openPage("http://127.0.0.1:1/two", true, false);
        BrowserHost.until(() -> activity.tabItems.size() == 2);
        assertEquals(1, activity.tabIndex);
        assertEquals("http://127.0.0.1:1/two", BrowserHost.lastUrl(activity));
        return activity;
    }

    static DialogTabMain openGrid(WebViewActivity activity) throws Exception {
        activity.showTabMain();
        DialogTabMain dialog = activity.tabMainDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        BrowserHost.until(() -> dialog.normalGrid.adapter != null && dialog.normalGrid.recyclerView.getChildCount() > 0);
        return dialog;
    }

    static RecyclerView.ViewHolder row(DialogTabMain dialog, int position) {
        RecyclerView list = dialog.normalGrid.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void gridSwitchesToTheTabTapped() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        WebTabAdapter adapter = dialog.normalGrid.adapter;
        assertEquals(2, adapter.getTabCount());
        int first = adapter.mHeaderCount;
        ((WebTabAdapter.WebTabHolder) row(dialog, first)).imageView.performClick();
        BrowserHost.until(() -> activity.tabMainDialog == null);
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.tabIndex);
        assertEquals("http://127.0.0.1:1/one", BrowserHost.lastUrl(activity));
    }
}
