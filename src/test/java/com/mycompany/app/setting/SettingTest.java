package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDragAdapter;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings screens: every screen opens, search, reset, backup and restore, the menu editor, and
 * settings that take effect in an open browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cleared so loadResources reads the prefs afresh for this test's app.
        PrefWeb.instance = null;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
    }

    @Test
    public void everySettingsScreenOpensWithItsRows() {
        for (Class<?> cls : SettingMain.PAGE_CLASSES) {
            // PAGE_CLASSES can hold null entries.
            if (cls == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
            RecyclerView list = activity.findViewById(R.id.list_view);
            // More than 2 means at least one row besides the header and the footer.
            assertTrue(cls.getSimpleName(), list.getAdapter().getItemCount() > 2);
        }
    }

    @Test
    public void browserMenuOpensSettingsWithThePageThenSearchNarrowsRows() throws Exception {
        String url = "http://127.0.0.1:8/page.html";
        WebViewActivity browser = startBrowser(url);
        // The page's URL goes with the Settings screen as EXTRA_PATH and is passed on to the
        // screens it opens.
        browser.handleAction(null, 65);
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(SettingMain.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("EXTRA_PATH"));

        SettingMain main = Robolectric.buildActivity(SettingMain.class, open).setup().get();
        int all = main.listAdapter.getItemCount();
        EditText edit = main.findViewById(R.id.find_edit);

        // Each text change filters the list; nothing has to be submitted.
        edit.setText("cookie");
        // header, the one row found, footer
        assertEquals(3, main.listAdapter.getItemCount());
        SettingListAdapter.SettingItem found = main.listAdapter.getItemAt(1);
        assertEquals("Cookies", found.titleText);
        assertEquals("Privacy", found.infoText);
        clickRow(main.listView, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPrivacy.class.getName(), next.getComponent().getClassName());
        // 4 is the id of the Cookies row in SettingPrivacy, the same row clicked in
        // cookiesTurnedOffInPrivacyStopInOpenBrowser.
        assertEquals(4, next.getIntExtra("EXTRA_INDEX", -1));
        assertEquals(url, next.getStringExtra("EXTRA_PATH"));

        // With no match, row 1 carries the empty message.
        edit.setText("zzqq");
        assertEquals(context.getString(R.string.empty), main.getString(main.listAdapter.getItemAt(1).infoRes));

        main.findViewById(R.id.find_clear).performClick();
        assertEquals(all, main.listAdapter.getItemCount());
    }

    @Test
    public void resetPutsChangedSettingsBackToDefaults() {
        // Set both in memory and in the file, so reset has something to undo in each.
        PrefWeb.adsBlock = true;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);
        SettingBackup backup = Robolectric.buildActivity(SettingBackup.class).setup().get();
        clickRow(backup.listView, backup.listAdapter.indexOfItemId(4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset asks first; only the positive button resets.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PrefWeb.adsBlock);

        // a new start reads the emptied file
        PrefWeb.instance = null;
        PrefWeb.adsBlock = true;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
        assertFalse(PrefWeb.adsBlock);
    }

    @Test
    public void backupIsLoadedBackOverLaterChanges() {
        PrefWeb.adsBlock = true;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);
        SettingBackup backup = Robolectric.buildActivity(SettingBackup.class).setup().get();
        clickRow(backup.listView, backup.listAdapter.indexOfItemId(1));
        // The backup writes a PrefWeb file into the backup folder.
        assertTrue(new java.io.File(backup.getBackupDir(), "PrefWeb").isFile());

        // Changed after the backup, both in memory and in the file.
        PrefWeb.adsBlock = false;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", false);
        clickRow(backup.listView, backup.listAdapter.indexOfItemId(2));
        assertTrue(PrefWeb.adsBlock);
    }

    @Test
    public void menuEditorPutsCommandsIntoTheMenu() throws Exception {
        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/a");
        // Menus are added as children of this layout; the count is compared at the end.
        int views = browser.brightLayout.getChildCount();
        // a long press on a menu row opens the menu editor
        BrowserHost.pressBar(browser, 2);
        RecyclerView rows = browser.menuListDialog.listView;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        SettingMenu menu = Robolectric.buildActivity(SettingMenu.class, open).setup().get();
        clickRow(menu.listView, menu.listAdapter.indexOfItemId(6));
        FragmentDragView list = menu.itemDialog.findViewById(R.id.list_view);
        // find in page, print, reader mode switched on
        for (int code : new int[]{14, 16, 31}) {
            MainDragAdapter adapter = (MainDragAdapter) list.getAdapter();
            int pos = 0;
            // The row is found by its id, not assumed to sit at a fixed position.
            while (adapter.getItem(pos).id != code) {
                pos++;
            }
            // The list is a ListView with its own selection. setSelection brings the row into the
            // laid-out window, and the child index counts from the first visible row: pos 20 with
            // first visible 18 is child 2.
            list.setSelection(pos);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 600);
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            ((MainDragAdapter.ViewHolder) row.getTag()).switchView.performClick();
        }
        menu.itemDialog.findViewById(R.id.apply_view).performClick();
        menu.finish();
        // The editor's result is handed back by hand, as QuickViewTest does for QuickAdd.
        shadowOf(browser).receiveResult(open, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

        BrowserHost.pickMenu(browser, 16);
        assertTrue(browser.printDialog.isShowing());
        browser.printDialog.dismiss();
        // Dismissing clears the field asynchronously.
        BrowserHost.until(() -> browser.printDialog == null);
        BrowserHost.pickMenu(browser, 31);
        assertNotNull(browser.readTask);
        // Running reader mode closes the menu.
        BrowserHost.until(() -> browser.menuListDialog == null);
        BrowserHost.pickMenu(browser, 14);
        BrowserHost.until(() -> browser.isFindMode);
        assertTrue(browser.addrView.isShown());
        // each menu closed when its command ran
        assertEquals(views, browser.brightLayout.getChildCount());
    }

    @Test
    public void gridTabListChosenInTabSettingsOpens() throws Exception {
        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/a");
        SettingTab tab = openSetting(browser, 2, SettingTab.class);
        clickRow(tab.listView, tab.listAdapter.indexOfItemId(10));
        tab.finish();
        BrowserHost.pressBar(browser, 30);
        assertTrue(browser.tabMainDialog.isShowing());
    }

    @Test
    public void quickAccessSetAsHomeOpensFromHomeButton() throws Exception {
        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/a");
        SettingQuick quick = openSetting(browser, 5, SettingQuick.class);
        clickRow(quick.listView, quick.listAdapter.indexOfItemId(10));
        quick.finish();
        BrowserHost.pressBar(browser, 28);
        // The quick-access page is the home page once it is set as home.
        String home = "file:///android_asset/shortcut.html";
        BrowserHost.until(() -> home.equals(BrowserHost.lastUrl(browser)));
        assertEquals(home, BrowserHost.lastUrl(browser));
    }

    @Test
    public void cookiesTurnedOffInPrivacyStopInOpenBrowser() throws Exception {
        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/a");
        assertTrue(CookieManager.getInstance().acceptCookie());
        SettingPrivacy privacy = openSetting(browser, 8, SettingPrivacy.class);
        // Clicking the Cookies row turns cookies off, and the change reaches the open browser's
        // CookieManager without a restart.
        clickRow(privacy.listView, privacy.listAdapter.indexOfItemId(4));
        privacy.finish();
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    /** The browser's menu row Settings, then the row of a settings screen: that screen. */
    public static <T extends Activity> T openSetting(WebViewActivity browser, int page, Class<T> cls) {
        BrowserHost.pickMenu(browser, 65);
        SettingMain main = Robolectric.buildActivity(SettingMain.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        clickRow(main.listView, main.listAdapter.indexOfItemId(page));
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // the browser reads its tabs on a worker thread: wait for it, so nothing runs into the next test
    public static WebViewActivity startBrowser(String url) throws InterruptedException {
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // At most 300 rounds of 10 ms. listTask is null once the tabs are read.
        for (int i = 0; i < 300 && (browser.webView == null || browser.listTask != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return browser;
    }

    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
