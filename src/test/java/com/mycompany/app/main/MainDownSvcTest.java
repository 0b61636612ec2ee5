package com.mycompany.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.DownloadListener;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainDownSvcTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private LocalServer server;
    private File downDir;
    private MainApp app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        downDir = temp.newFolder("Download");
        PrefPath.mUriDown = downDir.getPath();
        PrefAlbum.pathAlbumDown = null;
        PrefSync.firstRun = false;
        DbBookDown.mInstance = null;
        app = (MainApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
        PrefPath.mUriDown = null;
    }

    public static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    // runs the main looper until the condition holds (worker threads post to it)
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the next intent the app sent to the download service
    public static Intent nextDownIntent() throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (MainApp.DOWN_SERVICE.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // waits until the item's notification shows text
    public static void waitForNoti(MainDownSvc svc, MainDownSvc.DownItem item, String text) throws InterruptedException {
        waitFor(() -> {
            Notification noti = shadowOf(svc.notiManager).getNotification((int) item.id);
            return noti != null && text.equals(String.valueOf(shadowOf(noti).getContentText()));
        });
    }

    public static int status(long id) {
        try (Cursor cursor = DbUtil.query(DbBookDown.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase(), "DbBookDown_table", null, id)) {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("_status")) : -1;
        }
    }

    private ServiceController<MainDownSvc> startService(Intent intent) {
        return Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1);
    }

    private MainDownSvc.DownItem onlyItem(MainDownSvc svc) {
        assertEquals(1, svc.downList.size());
        return svc.downList.get(0);
    }

    @Test
    public void fileFromPageIsSavedThroughSheetAndService() throws Exception {
        byte[] data = bytes(50000);
        server.files.put("/files/report.bin", data);
        String url = server.url("/files/report.bin");
        server.files.put("/page.html", "<a href=files/report.bin>report</a>".getBytes());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/page.html")));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        waitFor(() -> activity.webView != null);
        DownloadListener downloads = shadowOf(activity.webView).getDownloadListener();
        downloads.onDownloadStart(url, "agent", "attachment; filename=report.bin", "application/octet-stream", data.length);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.downUrlDialog);
        assertTrue(activity.downUrlDialog.isShowing());
        assertEquals("report.bin", activity.downUrlDialog.nameEdit.getText().toString());
        activity.downUrlDialog.findViewById(R.id.apply_view).performClick();
        Intent intent = nextDownIntent();
        assertEquals(MainApp.ACTION_DOWN_START, intent.getAction());

        MainDownSvc svc = startService(intent).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        waitForNoti(svc, item, app.getString(R.string.down_complete));
        assertEquals(3, item.state);
        File saved = new File(downDir, "report.bin");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertEquals(3, status(item.id));
        assertEquals(saved.getPath(), DbBookDown.getFilePath(app, item.id));
    }

    @Test
    public void sheetDownloadFromAPageSendsTheBrowserAgentNotTheReferer() throws Exception {
        server.files.put("/files/notes.bin", bytes(3000));
        server.files.put("/notes.html", "<a href=files/notes.bin>notes</a>".getBytes());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/notes.html")));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        waitFor(() -> activity.webView != null);
        String agent = activity.webView.getSettings().getUserAgentString();
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(server.url("/files/notes.bin"), agent,
                "attachment; filename=notes.bin", "application/octet-stream", 3000);
        shadowOf(Looper.getMainLooper()).idle();

        activity.downUrlDialog.findViewById(R.id.apply_view).performClick();
        Intent intent = nextDownIntent();
        assertEquals(agent, intent.getStringExtra("EXTRA_AGENT"));
    }

    // the intent of the item's notification action with that title
    private Intent action(MainDownSvc svc, MainDownSvc.DownItem item, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        Notification noti = shadowOf(svc.notiManager).getNotification((int) item.id);
        for (Notification.Action action : noti.actions) {
            if (app.getString(title).contentEquals(action.title)) {
                return shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no action " + app.getString(title));
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        byte[] data = bytes(40000);
        server.files.put("/big.bin", data);
        server.hold = new CountDownLatch(1);
        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "big.bin");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/big.bin"));
        ServiceController<MainDownSvc> controller = startService(start);
        MainDownSvc svc = controller.get();
        MainDownSvc.DownItem item = onlyItem(svc);
        waitFor(() -> item.downSize >= 1024);

        // the notification's stop action pauses it
        Intent pause = action(svc, item, R.string.stop);
        assertEquals(MainDownSvc.ACTION_DOWN_PAUSE, pause.getAction());
        controller.withIntent(pause).startCommand(0, 2);
        assertEquals(2, item.state);
        assertEquals(2, status(item.id));
        server.hold.countDown();
        item.worker.join(5000L);
        long partial = new File(file.path).length();
        assertTrue(partial > 0 && partial < data.length);

        server.hold = null;
        controller.withIntent(action(svc, item, R.string.resume)).startCommand(0, 3);
        waitFor(() -> status(item.id) == 3);
        assertTrue(server.ranges.toString(), server.ranges.contains("GET /big.bin bytes=" + partial + "-"));
        assertArrayEquals(data, Files.readAllBytes(new File(file.path).toPath()));
        assertEquals(3, status(item.id));
    }

    @Test
    public void pausedDownloadResumedWhileFullStartsWhenSlotFrees() throws Exception {
        byte[] first = bytes(40000);
        byte[] second = bytes(30000);
        server.files.put("/first.bin", first);
        server.files.put("/second.bin", second);
        CountDownLatch hold = new CountDownLatch(1);
        server.hold = hold;
        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "first.bin");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/first.bin"));
        ServiceController<MainDownSvc> controller = startService(start);
        MainDownSvc svc = controller.get();
        svc.maxCount = 1;
        MainDownSvc.DownItem item = onlyItem(svc);
        waitFor(() -> item.downSize >= 1024);
        controller.withIntent(action(svc, item, R.string.stop)).startCommand(0, 2);
        assertEquals(2, item.state);

        // a second download takes the only slot, then the first is resumed and has to wait
        MainUri.UriItem file2 = MainUri.createFile(app, downDir.getPath(), null, "second.bin");
        Intent start2 = MainApp.downIntent(MainApp.ACTION_DOWN_START, file2);
        start2.putExtra("EXTRA_URL", server.url("/second.bin"));
        controller.withIntent(start2).startCommand(0, 3);
        controller.withIntent(action(svc, item, R.string.resume)).startCommand(0, 4);
        assertEquals(0, item.state);

        // once the second is done, the waiting first one runs to its end
        server.hold = null;
        hold.countDown();
        waitFor(() -> status(item.id) == 3);
        assertArrayEquals(first, Files.readAllBytes(new File(file.path).toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(file2.path).toPath()));
    }

    @Test
    public void missingFileEndsInErrorState() throws Exception {
        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "gone.bin");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/gone.bin"));
        MainDownSvc svc = startService(start).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        // the notification turns to the failure once the item ended with an error
        waitForNoti(svc, item, app.getString(R.string.down_fail));
        assertEquals(4, item.state);
        assertEquals(4, status(item.id));
        // the empty file made for it is removed
        assertTrue(!new File(file.path).exists());
        // nothing runs any more: the ongoing "downloading" notice is gone
        assertTrue(shadowOf(svc).isForegroundStopped());
    }

    @Test
    public void hlsSegmentsOneEncryptedAreMergedInOrder() throws Exception {
        byte[] seg0 = bytes(3000);
        byte[] seg1 = bytes(4100);
        byte[] seg2 = bytes(2500);
        byte[] key = bytes(16);
        byte[] iv = bytes(17);
        iv = java.util.Arrays.copyOf(iv, 16);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        server.files.put("/hls/seg0.ts", seg0);
        server.files.put("/hls/seg1.ts", aes.doFinal(seg1));
        server.files.put("/hls/seg2.ts", seg2);
        server.files.put("/hls/key.bin", key);
        StringBuilder hex = new StringBuilder("0x");
        for (byte b : iv) {
            hex.append(String.format("%02x", b));
        }
        server.files.put("/hls/video.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg0.ts\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"/hls/key.bin\",IV=" + hex + "\n#EXTINF:2,\nseg1.ts\n"
                + "#EXT-X-KEY:METHOD=NONE\n#EXTINF:2,\nseg2.ts\n#EXT-X-ENDLIST\n").getBytes());

        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "video.ts");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/hls/video.m3u8"));
        MainDownSvc svc = startService(start).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        assertEquals(1, item.downType);
        waitFor(() -> status(item.id) == 3);
        java.io.ByteArrayOutputStream merged = new java.io.ByteArrayOutputStream();
        merged.write(seg0);
        merged.write(seg1);
        merged.write(seg2);
        assertArrayEquals(merged.toByteArray(), Files.readAllBytes(new File(file.path).toPath()));
        assertEquals(3, item.splitCount);
        assertEquals(3, status(item.id));
    }

    @Test
    public void hlsKeyNamedBareIsFoundInParentFolder() throws Exception {
        byte[] seg0 = bytes(3000);
        byte[] key = bytes(16);
        byte[] iv = new byte[16];
        iv[0] = 0x1f;
        iv[15] = 0x05;
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        server.files.put("/show/ep1/seg0.ts", aes.doFinal(seg0));
        // the key sits one folder up from the playlist
        server.files.put("/show/key.bin", key);
        server.files.put("/show/ep1/video.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x1f000000000000000000000000000005\n"
                + "#EXTINF:2,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes());

        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "ep1.ts");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/show/ep1/video.m3u8"));
        MainDownSvc svc = startService(start).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        waitFor(() -> status(item.id) == 3);
        assertArrayEquals(seg0, Files.readAllBytes(new File(file.path).toPath()));
    }

    @Test
    public void streamQualityPickedInSheetIsMerged() throws Exception {
        byte[] seg0 = bytes(2000);
        byte[] seg1 = bytes(2200);
        server.files.put("/tv/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\nhigh/index.m3u8\n").getBytes());
        server.files.put("/tv/high/index.m3u8", "#EXTM3U\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes());
        server.files.put("/tv/high/seg0.ts", seg0);
        server.files.put("/tv/high/seg1.ts", seg1);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        waitFor(() -> activity.webView != null);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(server.url("/tv/master.m3u8"), "agent",
                null, "application/vnd.apple.mpegurl", 0);
        DialogDownUrl sheet = activity.downUrlDialog;
        // the qualities are listed; the 1280x720 row is picked
        waitFor(() -> sheet.currentMode == DialogDownUrl.MODE_LIST);
        assertEquals(2, sheet.listItems.size());
        int row = "1280x720".equals(sheet.listItems.get(0).title) ? 0 : 1;
        assertEquals("1280x720", sheet.listItems.get(row).title);
        sheet.listView.measure(0, 0);
        sheet.listView.layout(0, 0, 1000, 1000);
        sheet.listView.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(DialogDownUrl.MODE_FILE, sheet.currentMode);
        assertTrue(sheet.downUrl.startsWith("m3u8:"));
        sheet.findViewById(R.id.apply_view).performClick();

        MainDownSvc svc = startService(nextDownIntent()).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        assertEquals(2, item.downType);
        waitFor(() -> status(item.id) == 3);
        java.io.ByteArrayOutputStream merged = new java.io.ByteArrayOutputStream();
        merged.write(seg0);
        merged.write(seg1);
        assertArrayEquals(merged.toByteArray(), Files.readAllBytes(new File(item.filePath).toPath()));
        assertTrue(item.filePath.endsWith(".ts"));
    }

    @Test
    public void streamFromAListedSiteDropsEachSegmentsPrefixWithItsLineBreak() throws Exception {
        byte[] seg0 = bytes(2000);
        byte[] seg1 = bytes(2200);
        // this source puts a short line before each segment's data
        byte[] prefix = "ts01\r\n".getBytes();
        java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
        served.write(prefix);
        served.write(seg0);
        server.files.put("/anilife/tv/high/seg0.ts", served.toByteArray());
        served.reset();
        served.write(prefix);
        served.write(seg1);
        server.files.put("/anilife/tv/high/seg1.ts", served.toByteArray());
        server.files.put("/anilife/tv/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\nhigh/index.m3u8\n").getBytes());
        server.files.put("/anilife/tv/high/index.m3u8", "#EXTM3U\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes());
        server.files.put("/anilife/ep1.html", "<video src=tv/master.m3u8></video>".getBytes());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/anilife/ep1.html")));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        waitFor(() -> activity.webView != null);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(server.url("/anilife/tv/master.m3u8"), "agent",
                null, "application/vnd.apple.mpegurl", 0);
        DialogDownUrl sheet = activity.downUrlDialog;
        waitFor(() -> sheet.currentMode == DialogDownUrl.MODE_LIST);
        int row = "1280x720".equals(sheet.listItems.get(0).title) ? 0 : 1;
        sheet.listView.measure(0, 0);
        sheet.listView.layout(0, 0, 1000, 1000);
        sheet.listView.findViewHolderForAdapterPosition(row).itemView.performClick();
        sheet.findViewById(R.id.apply_view).performClick();

        MainDownSvc svc = startService(nextDownIntent()).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        assertTrue(item.downUrl, MainUtil.decodeText(item.downUrl).contains("/anilife/ep1.html"));
        waitFor(() -> status(item.id) == 3);
        java.io.ByteArrayOutputStream merged = new java.io.ByteArrayOutputStream();
        merged.write(seg0);
        merged.write(seg1);
        assertArrayEquals(merged.toByteArray(), Files.readAllBytes(new File(item.filePath).toPath()));
    }

    @Test
    public void partialFileIsRewrittenWhenServerIgnoresRange() throws Exception {
        byte[] data = bytes(6000);
        server.files.put("/doc.bin", data);
        server.noRanges = true;
        File file = new File(downDir, "doc.bin");
        Files.write(file.toPath(), new byte[700]);
        Intent start = new Intent(MainApp.ACTION_DOWN_START).putExtra("EXTRA_PATH", file.getPath())
                .putExtra("EXTRA_URL", server.url("/doc.bin"));
        MainDownSvc.DownItem item = onlyItem(startService(start).get());
        waitFor(() -> status(item.id) == 3);
        assertTrue(server.ranges.contains("GET /doc.bin bytes=700-"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void livePlaylistIsRefused() throws Exception {
        // no #EXT-X-ENDLIST: a live stream, which has no end to download
        server.files.put("/live/now.m3u8", "#EXTM3U\n#EXTINF:2,\nseg0.ts\n".getBytes());
        server.files.put("/live/seg0.ts", bytes(100));
        MainUri.UriItem file = MainUri.createFile(app, downDir.getPath(), null, "now.ts");
        Intent start = MainApp.downIntent(MainApp.ACTION_DOWN_START, file);
        start.putExtra("EXTRA_URL", server.url("/live/now.m3u8"));
        MainDownSvc svc = startService(start).get();
        MainDownSvc.DownItem item = onlyItem(svc);
        waitForNoti(svc, item, app.getString(R.string.live_fail));
        assertEquals(4, status(item.id));
        assertTrue(MainDownSvc.isLivePath(server.url("/live/now.m3u8")));
    }
}
