package com.mycompany.app.main.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainDownSvcTest;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests of the downloads list over files in the app's Download folder and their DbBookDown
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListDownTest {
    private Context context;
    private File dir;
    private LocalServer server;
    private ServiceController<MainDownSvc> service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DbBookDown.mInstance = null;
        DataBookDown._instance = null;
        DbBookPage.mInstance = null;
        // searchPath is static and is checked for null later, so it starts cleared.
        MainListDown.searchPath = null;
        ListScreens.resetPrefs();
        dir = new File(context.getFilesDir(), "Download");
        dir.mkdirs();
        // Sizes 100, 300, 200 make the size order differ from both name and insertion order.
        download("report.pdf", 100);
        download("song.mp3", 300);
        download("photo.jpg", 200);
        // Closed in tearDown; only the download tests fetch from it.
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void download(String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        DbBookDown.insertItem(context, name, "https://files.example/" + name,
                MainUri.getUriItem(context, file.getPath(), null));
    }

    @Test
    public void sortSearchOpenSelectAndDeleteDownloads() throws Exception {
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);
        assertEquals(3, list.mListAdapter.getItemCount());

        // sort by size, smallest first
        activity.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertNotNull(list.mSortDialog);
        // Same size field as the album test but order 0, ascending: 100, 200, 300 bytes.
        list.mSortDialog.values[0] = 0;
        list.mSortDialog.values[1] = 2;
        list.mSortDialog.values[2] = 0;
        list.mSortDialog.applyView.performClick();
        ListScreens.until(() -> names(list).equals(List.of("report.pdf", "photo.jpg", "song.mp3")));
        assertEquals(List.of("report.pdf", "photo.jpg", "song.mp3"), names(list));

        // search
        activity.findViewById(R.id.icon_search).performClick();
        list.mFindEdit.setText("song");
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of("song.mp3"), names(list));
        // Back closes the search and brings back all three rows.
        activity.onBackPressed();
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 3);
        assertEquals(3, list.mListAdapter.getItemCount());

        // a tap opens the file
        ListScreens.clickChild(list.mExpandView, list.mListAdapter.getChildItem(1).groupPos, list.mListAdapter.getChildItem(1).childPos);
        // Row 1 under the size order is photo.jpg (200 bytes).
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(new File(dir, "photo.jpg").getPath(), viewer.getStringExtra("EXTRA_PATH"));

        // select the smallest and delete the file with its record
        list.setSelectMode(0, true, false, false);
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        // Downloads use their own delete dialog, which also removes the record.
        assertNotNull(list.mDeleteBookDialog);
        list.mDeleteBookDialog.findViewById(R.id.apply_view).performClick();
        ListScreens.until(() -> rows().size() == 2 && list.mListAdapter.getItemCount() == 2);
        assertFalse(new File(dir, "report.pdf").exists());
        assertTrue(new File(dir, "song.mp3").exists());
        assertEquals(List.of("photo.jpg", "song.mp3"), names(list));
        assertFalse(rows().contains("report.pdf"));
    }

    @Test
    public void downloadsOpenInTheViewerOfTheirType() throws Exception {
        download("clip.mp4", 400);
        download("pages.zip", 500);
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 5);
        // Each file type opens its own viewer; a zip download opens in the image viewer, as albums
        // do.
        String[][] viewers = {{"photo.jpg", "image.ImageViewActivity"}, {"clip.mp4", "video.VideoActivity"},
                {"song.mp3", "main.MainMusicActivity"}, {"pages.zip", "image.ImageViewActivity"}};
        for (String[] viewer : viewers) {
            int row = names(list).indexOf(viewer[0]);
            ListScreens.clickChild(list.mExpandView, list.mListAdapter.getChildItem(row).groupPos,
                    list.mListAdapter.getChildItem(row).childPos);
            Intent open = shadowOf(activity).getNextStartedActivity();
            // The file name is the failure message, so a mismatch shows which type failed.
            assertEquals(viewer[0], "com.mycompany.app." + viewer[1], open.getComponent().getClassName());
            assertEquals(new File(dir, viewer[0]).getPath(), open.getStringExtra("EXTRA_PATH"));
        }
    }

    @Test
    public void titleMenuFiltersDownloadsByType() throws Exception {
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);

        // the title's menu: audio only, then the menu checks it
        activity.findViewById(R.id.title_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 4 of the title's menu keeps audio only.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
        ListScreens.until(() -> names(list).equals(List.of("song.mp3")));
        assertEquals(List.of("song.mp3"), names(list));
        // Dismissed first so the next getLatestPopupMenu is the reopened menu, whose check mark
        // shows the current filter.
        menu.dismiss();
        activity.findViewById(R.id.title_view).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(4).isChecked());
    }

    @Test
    public void groupingByTypeShowsEveryGroup() throws Exception {
        savedPage();
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 4);

        // group by type from the sort dialog; the saved page has no folder name
        activity.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        // Field 0 set to 3 groups by type; the saved page must still land in some group.
        list.mSortDialog.values[0] = 3;
        list.mSortDialog.applyView.performClick();
        ListScreens.until(() -> list.mListAdapter.getGroupCount() > 1);
        int shown = 0;
        for (int group = 0; group < list.mListAdapter.getGroupCount(); group++) {
            shown += list.mListAdapter.getChildrenCount(group);
        }
        // The children of all groups add up to the four rows, so no row is dropped by grouping.
        assertEquals(4, shown);
        for (int row = 0; row < 4; row++) {
            // Every row points at a group that exists.
            assertTrue(list.mListAdapter.getChildItem(row).groupPos < list.mListAdapter.getGroupCount());
        }
    }

    /** A saved page as the page saver records it. */
    private File savedPage() throws Exception {
        File page = new File(dir, "news.mht");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html><body>saved</body></html>".getBytes());
        }
        ContentValues values = new ContentValues();
        // The page record's columns; _size comes from the real file length.
        values.put("_secret", 0);
        values.put("_path", page.getPath());
        values.put("_name", "news.mht");
        values.put("_url", "http://127.0.0.1:1/news");
        values.put("_size", page.length());
        values.put("_time", System.currentTimeMillis());
        DbUtil.insert(DbBookPage.getInstance(context).getWritableDatabase(), "DbBookPage_table", values);
        return page;
    }

    @Test
    public void browserDownloadMenuLoadsASavedPagePicked() throws Exception {
        File page = savedPage();

        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/start");
        // Menu entry 4 opens the downloads list for a result with request code 8.
        BrowserHost.pickMenu(browser, 4);
        ShadowActivity.IntentForResult open = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(8, open.requestCode);
        assertEquals(MainListDown.class.getName(), open.intent.getComponent().getClassName());

        MainListDown activity = Robolectric.buildActivity(MainListDown.class, open.intent).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 4);
        int row = 0;
        // The row is found by path because its position depends on the sort.
        while (!page.getPath().equals(list.mListAdapter.getChildItem(row).path)) {
            row++;
        }
        ListScreens.clickChild(list.mExpandView, list.mListAdapter.getChildItem(row).groupPos, list.mListAdapter.getChildItem(row).childPos);
        // Picking a row finishes the list with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The result is handed to the browser by hand, since the two activities were built apart.
        shadowOf(browser).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String url = "file://" + page.getPath();
        BrowserHost.until(() -> url.equals(BrowserHost.lastUrl(browser)));
        assertEquals(url, BrowserHost.lastUrl(browser));
        // The page loads from its file URL, while originUrl keeps the address it was saved from.
        assertEquals("http://127.0.0.1:1/news", browser.webView.originUrl);
    }

    @Test
    public void listOpenedOnASavedPageMarksIt() throws Exception {
        File page = savedPage();
        Intent intent = MainUtil.getListIntent(context).putExtra("EXTRA_PATH", page.getPath());
        MainListDown activity = Robolectric.buildActivity(MainListDown.class, intent).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 4);
        // searchPath is cleared once used, and the row for EXTRA_PATH is marked through
        // mFocusPosition.
        assertNull(MainListDown.searchPath);
        assertTrue(list.mFocusPosition != -1);

        // without a path nothing is marked
        MainListDown plain = Robolectric.buildActivity(MainListDown.class).setup().get();
        ListScreens.until(() -> plain.listView.mListAdapter != null && plain.listView.mListAdapter.getItemCount() == 4);
        // -1 means no row is marked.
        assertEquals(-1, plain.listView.mFocusPosition);
    }

    /** From the launcher: two files downloaded from the local server, then the menu's Downloads. */
    private MainListDown downloadsOfTwoFiles() throws Exception {
        WebViewActivity browser = BrowserHost.start(server.url("/start"));
        // Downloads are saved into the test folder.
        PrefPath.mUriDown = dir.getPath();
        for (String name : new String[]{"notes.txt", "table.csv"}) {
            // Payloads are sized by name length: 9 × 1000 = 9000 bytes for both names.
            server.files.put("/files/" + name, MainDownSvcTest.bytes(name.length() * 1000));
            MainApp.getApp(context).startDownload(server.url("/files/" + name), null,
                    MainUri.createFile(context, dir.getPath(), null, name), false);
        }
        // The test drives the service itself: each download needs its own start command, with
        // start ids 1 and 2.
        service = Robolectric.buildService(MainDownSvc.class, nextStart()).create().startCommand(0, 1);
        service.withIntent(nextStart()).startCommand(0, 2);
        // Status 3 marks a finished download.
        MainDownSvcTest.waitFor(() -> saved("/files/notes.txt").size() == 1 && saved("/files/table.csv").size() == 1);
        BrowserHost.pickMenu(browser, 4);
        Intent open = shadowOf(browser).getNextStartedActivityForResult().intent;
        MainListDown activity = Robolectric.buildActivity(MainListDown.class, open).setup().get();
        // Three rows from setUp plus the two downloads.
        ListScreens.until(() -> activity.listView.mListAdapter != null && activity.listView.mListAdapter.getItemCount() == 5);
        return activity;
    }

    /** The next download the app asks the service to start (binding it is sent there too). */
    private static Intent nextStart() throws InterruptedException {
        Intent next = MainDownSvcTest.nextDownIntent();
        // Intents without an action are skipped, and the next one is taken.
        return next.getAction() != null ? next : nextStart();
    }

    /** The row's more button tapped, then the entry id of its menu. */
    private static void pickItemMenu(MainListView list, String name, int id) {
        MainItem.ChildItem item = list.mListAdapter.getChildItem(names(list).indexOf(name));
        // Group and child positions become a flat position, less the first visible one, because
        // getChildAt counts only visible rows.
        int flat = list.mExpandView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(item.groupPos, item.childPos));
        list.mExpandView.getChildAt(flat - list.mExpandView.getFirstVisiblePosition()).findViewById(R.id.item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    /** Files of the finished downloads of a server path. */
    private List<String> saved(String path) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(), "DbBookDown_table",
                null, "_url=? AND _status=3", new String[]{server.url(path)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_path")));
            }
        }
        return out;
    }

    @Test
    public void downloadAgainSavesTheFileOnceMore() throws Exception {
        MainListDown activity = downloadsOfTwoFiles();
        pickItemMenu(activity.listView, "notes.txt", 2);
        assertTrue(activity.downDialog.isShowing());
        assertEquals("notes.txt", activity.downDialog.nameView.getText().toString());
        activity.downDialog.applyView.performClick();
        // The repeated download needs a third start command.
        service.withIntent(nextStart()).startCommand(0, 3);
        MainDownSvcTest.waitFor(() -> saved("/files/notes.txt").size() == 2);
        File again = new File(saved("/files/notes.txt").get(1));
        // The second copy gets a new file and leaves the first in place.
        assertFalse(again.getPath(), again.equals(new File(dir, "notes.txt")));
        assertArrayEquals(server.files.get("/files/notes.txt"), Files.readAllBytes(again.toPath()));
    }

    @Test
    public void openWithOffersTheFileToOtherApps() throws Exception {
        MainListDown activity = downloadsOfTwoFiles();
        pickItemMenu(activity.listView, "notes.txt", 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a VIEW intent with a content URI, so other apps read the bytes through
        // the resolver, not a file path.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(server.files.get("/files/notes.txt"), in.readAllBytes());
        }
    }

    @Test
    public void copyUrlAndVisitSiteUseTheDownloadsAddress() throws Exception {
        MainListDown activity = downloadsOfTwoFiles();
        // Entry 6 copies the download's URL; entry 3 then opens the browser on its site.
        pickItemMenu(activity.listView, "table.csv", 6);
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url("/files/table.csv"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        pickItemMenu(activity.listView, "table.csv", 3);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), visit.getComponent().getClassName());
        // the browser comes back to the front with the intent
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, visit).setup().get();
        // The site is the root of the server the file came from.
        String site = server.url("/");
        BrowserHost.until(() -> browser.webView != null && site.equals(BrowserHost.lastUrl(browser)));
        assertEquals(site, BrowserHost.lastUrl(browser));
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                "DbBookDown_table", null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_name")));
            }
        }
        return out;
    }

    private static List<String> names(MainListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mListAdapter.getItemCount(); i++) {
            out.add(list.mListAdapter.getChildItem(i).name);
        }
        return out;
    }
}
