package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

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

    /** The tab button of the bottom bar, with the grid chosen as the tab view. */
    static DialogTabMain openGrid(WebViewActivity activity) throws Exception {
        PrefZone.mTabMain = true;
        BrowserHost.pressBar(activity, 30);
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

    @Test
    public void closedTabComesBackOnUndoAndGoesWithout() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        // undo on, from the grid's menu
        dialog.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
        assertTrue(PrefZone.tabUndelete);

        WebTabAdapter adapter = dialog.normalGrid.adapter;
        int second = adapter.mHeaderCount + 1;
        ((WebTabAdapter.WebTabHolder) row(dialog, second)).deleteView.performClick();
        assertEquals(1, adapter.getTabCount());
        assertNotNull(dialog.snackbar);
        // the snackbar's undo button
        TextView undo = findText(dialog.snackbar, dialog.getContext().getString(R.string.undelete));
        undo.performClick();
        BrowserHost.until(() -> adapter.getTabCount() == 2);
        assertEquals(2, adapter.getTabCount());
        dialog.closeButton.performClick();
        BrowserHost.until(() -> activity.tabMainDialog == null);
        assertEquals(2, activity.tabItems.size());

        // closed again, and the undo is let go
        DialogTabMain again = openGrid(activity);
        WebTabAdapter adapter2 = again.normalGrid.adapter;
        ((WebTabAdapter.WebTabHolder) row(again, adapter2.mHeaderCount + 1)).deleteView.performClick();
        again.closeButton.performClick();
        BrowserHost.until(() -> activity.tabItems.size() == 1);
        assertEquals(1, activity.tabItems.size());
        assertEquals("http://127.0.0.1:1/one", BrowserHost.lastUrl(activity));
        assertEquals(1, DbBookTab.loadTabs(activity, false).size());
    }

    @Test
    public void closingEveryTabAsksFirst() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        dialog.clearButton.performClick();
        assertNotNull(dialog.deleteDialog);
        WebTabAdapter adapter = dialog.normalGrid.adapter;
        assertEquals(2, adapter.getTabCount());
        dialog.deleteDialog.findViewById(R.id.apply_view).performClick();
        BrowserHost.until(() -> dialog.deleteDialog == null && adapter.getTabCount() == 0);
        assertEquals(0, adapter.getTabCount());
        BrowserHost.until(() -> DbBookTab.loadTabs(activity, false).isEmpty());
        assertEquals(0, DbBookTab.loadTabs(activity, false).size());
        // the browser goes on in one new tab
        dialog.closeButton.performClick();
        BrowserHost.until(() -> activity.tabMainDialog == null && activity.tabItems.size() == 1);
        assertEquals(1, activity.tabItems.size());
        assertEquals(1, DbBookTab.loadTabs(activity, false).size());
    }

    @Test
    public void droppingATabOnAnotherMakesANamedGroup() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        WebTabAdapter adapter = dialog.normalGrid.adapter;
        int first = adapter.mHeaderCount;
        // the second tab dragged onto the first
        dialog.normalGrid.dragHelper.dragListener.onDragDrop(first + 1, first);
        assertEquals(first + 1, adapter.getItemCount());
        assertEquals(2, adapter.getItem(first).children.size());

        // the group gets a name in its editor, opened from the group's edit button
        ((WebTabAdapter.WebTabHolder) row(dialog, first)).editView.performClick();
        assertNotNull(dialog.editDialog);
        dialog.editDialog.nameText.setText("Work");
        dialog.editDialog.applyView.performClick();
        BrowserHost.until(() -> dialog.editDialog == null);
        dialog.closeButton.performClick();
        BrowserHost.until(() -> activity.tabMainDialog == null);

        assertEquals(2, activity.tabItems.size());
        long group = activity.tabItems.get(0).time;
        assertTrue(group != 0);
        assertEquals(group, activity.tabItems.get(1).time);
        BrowserHost.until(() -> "Work".equals(DbBookTab.loadTabs(activity, false).get(1).title));
        List<WebTabAdapter.WebTabItem> stored = DbBookTab.loadTabs(activity, false);
        assertEquals(group, stored.get(0).time);
        assertEquals(group, stored.get(1).time);
        assertEquals("Work", stored.get(0).title);

        // the grid shows them as one group again
        DialogTabMain again = openGrid(activity);
        assertEquals(2, again.normalGrid.adapter.getItem(again.normalGrid.adapter.mHeaderCount).children.size());
    }

    @Test
    public void secretTabOpensInTheSecretList() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        dialog.secretTitle.performClick();
        BrowserHost.until(() -> dialog.isSecret && dialog.secretGrid.adapter != null);
        assertEquals(0, dialog.secretGrid.adapter.getTabCount());
        dialog.addButton.performClick();
        BrowserHost.until(() -> PrefSync.secretMode);
        assertTrue(PrefSync.secretMode);
        BrowserHost.until(() -> activity.tabMainDialog == null && activity.tabItems.size() == 1);
        assertEquals(1, activity.tabItems.size());
        assertEquals(1, DbBookTab.loadTabs(activity, true).size());
        // the normal tabs are kept
        assertEquals(2, DbBookTab.loadTabs(activity, false).size());
        DialogTabMain again = openGrid(activity);
        BrowserHost.until(() -> again.normalGrid.adapter != null && again.secretGrid.adapter != null);
        assertTrue(again.isSecret);
        assertEquals(1, again.secretGrid.adapter.getTabCount());
        assertEquals(2, again.normalGrid.adapter.getTabCount());
    }

    @Test
    public void pageOpenedBehindASecretTabStaysSecretAndOutOfHistory() throws Exception {
        WebViewActivity activity = twoTabs();
        DialogTabMain dialog = openGrid(activity);
        dialog.secretTitle.performClick();
        BrowserHost.until(() -> dialog.isSecret && dialog.secretGrid.adapter != null);
        dialog.addButton.performClick();
        BrowserHost.until(() -> activity.tabMainDialog == null && PrefSync.secretMode && activity.tabItems.size() == 1);
        // a link opened behind the secret tab, whose page then reports its title
        String url = "http://127.0.0.1:1/three";
        activity.openPage(url, true, true);
        BrowserHost.until(() -> activity.tabItems.size() == 2);
        WebNestView view = activity.tabItems.get(1).nestFrame.getWebView();
        assertEquals(url, view.getUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Three");
        BrowserHost.until(() -> DbBookTab.task == null && !DbBookTab.isBusy());
        // the next start in secret mode lists both secret tabs; the normal ones stay two
        assertEquals(2, DbBookTab.loadTabs(activity, true).size());
        assertEquals(2, DbBookTab.loadTabs(activity, false).size());
        // and secret mode keeps it out of the history
        try (Cursor rows = DbUtil.query(DbBookHistory.getInstance(activity).getWritableDatabase(),
                "DbBookHistory_table", null, "_path=?", new String[]{url}, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
