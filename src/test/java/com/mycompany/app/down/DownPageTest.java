package com.mycompany.app.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchiveWebView.class)
public class DownPageTest {
    static final String URL = "http://127.0.0.1:1/page";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savePageFromMenuCopiesArchiveToChosenFolder() throws Exception {
        // the saved-page database of an earlier test's app
        DbBookPage.mInstance = null;
        DbBookPage.sPendingList = null;
        WebViewActivity activity = BrowserHost.start(URL);
        shadowOf(activity.webView).pushEntryToHistory(URL);

        // what the menu's "save page" item (code 15, not among the default rows) runs
        activity.handleAction(null, 15);
        DialogDownPage dialog = activity.downPageDialog;
        assertNotNull(dialog);
        // the user picks the folder in the system picker
        dialog.contentView.findViewById(R.id.path_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        File folder = tmp.newFolder("saved");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertEquals(folder.getPath(), PrefPath.mUriDown);

        dialog.nameEdit.setText("My page");
        dialog.applyView.performClick();
        File saved = new File(folder, "My page.mht");
        BrowserHost.until(() -> saved.length() > 0 && pageRows(activity) > 0);

        // the archive is moved from the app's ".page" folder into the chosen one
        String mht = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(mht, mht.contains(URL));
        assertEquals(0, new File(activity.getFilesDir(), ".page").list().length);
        // listed with the saved pages
        try (Cursor cursor = DbBookPage.getInstance(activity).getReadableDatabase().query(
                "DbBookPage_table", new String[]{"_path", "_name", "_size", "_url"}, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(saved.getPath(), cursor.getString(0));
            assertEquals("My page.mht", cursor.getString(1));
            assertEquals(saved.length(), cursor.getLong(2));
            assertEquals(URL, cursor.getString(3));
        }
        assertFalse(dialog.isShowing());
        // the notice offers the download list, where saved pages are listed
        View bar = MainUtil.sSnackbarRef.get();
        assertNotNull(find(bar, activity.getString(R.string.save_success)));
        find(bar, activity.getString(R.string.list)).performClick();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, list.requestCode);
        assertEquals(MainListDown.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(saved.getPath(), list.intent.getStringExtra("EXTRA_PATH"));
    }

    @After
    public void tearDown() {
        // the picked folder is this test's temp folder
        PrefPath.mUriDown = null;
    }

    static long pageRows(WebViewActivity activity) {
        try (Cursor cursor = DbBookPage.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM DbBookPage_table", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
