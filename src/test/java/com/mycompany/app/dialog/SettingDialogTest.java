package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingDisplay;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A value changed in a setting dialog is applied at once and read back after a new app start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    private SettingDisplay activity;
    private int applied;

    @Before
    public void setUp() {
        // statics outlive one test's app: load this app's (empty) files
        Context context = RuntimeEnvironment.getApplication();
        PrefWeb.instance = null;
        PrefZone.instance = null;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
        activity = Robolectric.buildActivity(SettingDisplay.class).setup().get();
        applied = 0;
    }

    @Test
    public void darkLevelChosenInMenuIsSavedOnApply() throws Exception {
        assertEquals(0, PrefWeb.mDarkLevel);
        DialogSetDark dialog = new DialogSetDark(activity, () -> applied++);
        dialog.show();
        clickRow(dialog.listView, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        dialog.findViewById(R.id.apply_view).performClick();

        // The menu item's id is the level that is stored.
        assertEquals(1, PrefWeb.mDarkLevel);
        assertEquals(1, applied);
        // restart sets the static to -1 first, so this 1 comes from the saved file.
        restart(PrefWeb.instance);
        assertEquals(1, PrefWeb.mDarkLevel);
    }

    @Test
    public void cookiesTurnedOffReachCookieManagerAndSurviveRestart() throws Exception {
        assertTrue(PrefWeb.allowCookie);
        DialogSetCookie dialog = new DialogSetCookie(activity, () -> applied++);
        dialog.show();
        clickRow(dialog.listView, 0);
        dialog.findViewById(R.id.apply_view).performClick();

        assertFalse(PrefWeb.allowCookie);
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertEquals(1, applied);
        restart(PrefWeb.instance);
        assertFalse(PrefWeb.allowCookie);
    }

    @Test
    public void adBlockSwitchIsSavedAndReloadsOnDismiss() throws Exception {
        assertFalse(PrefWeb.adsBlock);
        DialogSetAdblock dialog = new DialogSetAdblock(activity, "https://example.com/a", (list, js, ads, popup, reload) -> applied++);
        dialog.show();
        clickRow(dialog.listView, 0);
        // This dialog saves and calls back on dismiss, without an apply click.
        dialog.dismiss();

        assertTrue(PrefWeb.adsBlock);
        assertEquals(1, applied);
        restart(PrefWeb.instance);
        assertTrue(PrefWeb.adsBlock);
    }

    @Test
    public void siteBlockedForGesturesIsStoredAndReloadsOnDismiss() throws Exception {
        // Gestures on, and the gesture database's static instance cleared so this app opens its
        // own.
        PrefAlbum.useGesture = true;
        DbBookGesture.mInstance = null;
        DialogSetGesture dialog = new DialogSetGesture(activity, "https://example.com/a", () -> applied++);
        dialog.show();
        String site = dialog.site;
        clickRow(dialog.listView, 2);
        dialog.dismiss();

        assertEquals(1, applied);
        // The row is written in the background: polled up to 500 times 10 ms, about 5 s, running
        // the main looper each time.
        for (int i = 0; i < 500 && gestureRows(site) == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, gestureRows(site));
        assertTrue(DataBookGesture.getInstance().containsEntry(site));
    }

    private int gestureRows(String path) {
        try (Cursor cursor = DbUtil.query(DbBookGesture.getInstance(activity).getWritableDatabase(),
                "DbBookGesture_table", null, "_path=?", new String[]{path}, null)) {
            // A null cursor counts as no rows.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void webTextSizeShowsOnPageAndIsKeptOnlyOnApply() throws Exception {
        assertEquals(100, PrefZone.textZoom);
        WebView webView = new WebView(activity);
        DialogSeekWebText dialog = new DialogSeekWebText(activity, webView, () -> applied++);
        dialog.show();
        View plus = dialog.findViewById(R.id.seek_plus);
        // Each plus adds 1 to the zoom: 100 becomes 102, shown on the WebView before apply.
        plus.performClick();
        plus.performClick();
        assertEquals(102, webView.getSettings().getTextZoom());
        dialog.findViewById(R.id.apply_view).performClick();

        assertEquals(102, PrefZone.textZoom);
        restart(PrefZone.instance);
        assertEquals(102, PrefZone.textZoom);

        // leaving without apply puts the saved size back on the page
        dialog = new DialogSeekWebText(activity, webView, null);
        dialog.show();
        dialog.findViewById(R.id.seek_minus).performClick();
        assertEquals(101, webView.getSettings().getTextZoom());
        // Dismiss without apply sets the page back to the saved 102.
        dialog.dismiss();
        assertEquals(102, webView.getSettings().getTextZoom());
        assertEquals(102, PrefZone.textZoom);
    }

    @Test
    public void desktopModeChosenFromBrowserMenuChangesAgentAndReloads() throws Exception {
        String url = "http://127.0.0.1:8/desk.html";
        WebViewActivity browser = SettingTest.startBrowser(url);
        WebNestView webView = browser.webView;
        // Reloads before the change, so only a new one counts.
        int reloads = shadowOf(webView).getReloadInvocations();
        browser.handleAction(null, 17);
        DialogSetDesk dialog = browser.deskDialog;
        ShadowLooper.idleMainLooper();
        dialog.listView.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.apply_view).performClick();

        assertTrue(webView.deskMode);
        assertEquals(MainUtil.getDeskAgent(browser), webView.getSettings().getUserAgentString());
        // Either a reload or a new load of the same URL passes.
        assertTrue(shadowOf(webView).getReloadInvocations() > reloads || url.equals(shadowOf(webView).getLastLoadedUrl()));
        // the tab's desktop flag is stored by a queued task: it ends before the next test's app starts
        for (int i = 0; i < 500 && (DbBookTab.task != null || DbBookTab.isBusy()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void filterDaysSetOnTheSeekBarStayWhenTheRowIsBoundAgain() throws Exception {
        PrefPdf.filterDays = 0;
        DialogSeekFilter dialog = new DialogSeekFilter(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        SettingListAdapter.ViewHolder row = (SettingListAdapter.ViewHolder) dialog.listView.findViewHolderForAdapterPosition(0);
        // The bar's progress is days minus one: 29 is saved as 30.
        row.seekView.setProgress(29);
        // Binding the row again must not put the old value back on the bar.
        dialog.adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        row = (SettingListAdapter.ViewHolder) dialog.listView.findViewHolderForAdapterPosition(0);

        assertEquals(29, row.seekView.getProgress());
        dialog.findViewById(R.id.apply_view).performClick();
        assertEquals(30, PrefPdf.filterDays);
    }

    private static void clickRow(RecyclerView list, int id) {
        ShadowLooper.idleMainLooper();
        SettingListAdapter adapter = (SettingListAdapter) list.getAdapter();
        // id is an item id; indexOfItemId turns it into an adapter position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.indexOfItemId(id));
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the queued save of core, then starts the app over: statics cleared and every
     * preference file read again by MainApp.loadResources.
     */
    private static void restart(PrefCore core) throws InterruptedException {
        // Polled up to 500 times 10 ms, about 5 s, running the main looper each time.
        for (int i = 0; i < 500 && (core.task != null || (core.pendingSaves != null && !core.pendingSaves.isEmpty())); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Context context = core.context;
        PrefWeb.instance = null;
        PrefZone.instance = null;
        // Each static is set away from the value the tests save (-1, true, false, 0), so asserts
        // after the restart see the file's value.
        PrefWeb.mDarkLevel = -1;
        PrefWeb.allowCookie = true;
        PrefWeb.adsBlock = false;
        PrefZone.textZoom = 0;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
    }
}
