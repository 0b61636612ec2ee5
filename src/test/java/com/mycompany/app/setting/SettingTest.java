package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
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

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefWeb.instance = null;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
    }

    @Test
    public void everySettingsScreenOpensWithItsRows() {
        for (Class<?> cls : SettingMain.PAGE_CLASSES) {
            if (cls == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
            RecyclerView list = activity.findViewById(R.id.list_view);
            assertTrue(cls.getSimpleName(), list.getAdapter().getItemCount() > 2);
        }
    }

    @Test
    public void browserMenuOpensSettingsWithThePageThenSearchNarrowsRows() throws Exception {
        String url = "http://127.0.0.1:8/page.html";
        WebViewActivity browser = startBrowser(url);
        browser.handleAction(null, 65);
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(SettingMain.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("EXTRA_PATH"));

        SettingMain main = Robolectric.buildActivity(SettingMain.class, open).setup().get();
        int all = main.listAdapter.getItemCount();
        EditText edit = main.findViewById(R.id.find_edit);

        edit.setText("cookie");
        // header, the one row found, footer
        assertEquals(3, main.listAdapter.getItemCount());
        SettingListAdapter.SettingItem found = main.listAdapter.getItemAt(1);
        assertEquals("Cookies", found.titleText);
        assertEquals("Privacy", found.infoText);
        clickRow(main.listView, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPrivacy.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("EXTRA_INDEX", -1));
        assertEquals(url, next.getStringExtra("EXTRA_PATH"));

        edit.setText("zzqq");
        assertEquals(context.getString(R.string.empty), main.getString(main.listAdapter.getItemAt(1).infoRes));

        main.findViewById(R.id.find_clear).performClick();
        assertEquals(all, main.listAdapter.getItemCount());
    }

    @Test
    public void resetPutsChangedSettingsBackToDefaults() {
        PrefWeb.adsBlock = true;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);
        SettingBackup backup = Robolectric.buildActivity(SettingBackup.class).setup().get();
        clickRow(backup.listView, backup.listAdapter.indexOfItemId(4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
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
        assertTrue(new java.io.File(backup.getBackupDir(), "PrefWeb").isFile());

        PrefWeb.adsBlock = false;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", false);
        clickRow(backup.listView, backup.listAdapter.indexOfItemId(2));
        assertTrue(PrefWeb.adsBlock);
    }

    // the browser reads its tabs on a worker thread: wait for it, so nothing runs into the next test
    public static WebViewActivity startBrowser(String url) throws InterruptedException {
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        for (int i = 0; i < 300 && (browser.webView == null || browser.listTask != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return browser;
    }

    private static void clickRow(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
