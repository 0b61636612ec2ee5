package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFilterSvcTest {
    private HttpServer server;
    private ProxySelector oldSelector;
    private int requests;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, so the URLs below read the real one back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lists/easylist.txt", exchange -> {
            // Counts fetches of this list only; the update test expects exactly one.
            requests++;
            byte[] body = "! Title: test list\n||ads.example^\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/lists/long.txt", exchange -> {
            StringBuilder list = new StringBuilder();
            // 400 rules of 16 to 18 bytes each give a 7090-byte body, long enough for cancellation
            // to come in the middle of the download.
            for (int i = 0; i < 400; i++) {
                list.append("||ads").append(i).append(".example^\n");
            }
            byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // the service also fetches a fixed address of its own; nothing may leave this machine
        oldSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only loopback goes direct. Any other host is sent through a proxy at local port
                // 9, which this test does not serve, so such a fetch fails instead of reaching the
                // network.
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        // The default selector is JVM-wide and must be restored, or later tests in the same JVM
        // inherit the blocking proxy.
        ProxySelector.setDefault(oldSelector);
        server.stop(0);
    }

    @Test
    public void cancelledDownloadKeepsTheSavedList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lists/long.txt";
        String path = MainUtil.getFilterPath(context, url);
        // The file already holds a list, so the assert below can show that a cancelled download
        // leaves it byte for byte.
        Files.createDirectories(Paths.get(path).getParent());
        Files.write(Paths.get(path), "||saved.example^\n".getBytes(StandardCharsets.UTF_8));
        // the user cancels once the first block has been read
        int[] checks = {0};
        // The cancel check answers false on its first two calls and true from the third on.
        MainFilterDown down = new MainFilterDown(() -> ++checks[0] > 2);
        assertFalse(down.downloadFilter(context, url, null));
        assertEquals("||saved.example^\n",
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    @Test
    public void filterListsAreUpdatedFromTheirServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainApp app = (MainApp) context;
        // Drops the cached database helper so it opens this test's application database.
        DbBookFilter.mInstance = null;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lists/easylist.txt";
        DbBookFilter.insertItem(context, url, "EasyList");
        String path = MainUtil.getFilterPath(context, url);
        // With no file at the path, the content checked later can only come from the download.
        Files.deleteIfExists(Paths.get(path));

        // the app binds the service as WebViewActivity does when the lists are due
        MainFilterSvc service = Robolectric.buildService(MainFilterSvc.class).create().get();
        Intent intent = new Intent(context, MainFilterSvc.class);
        // Robolectric does not bind services by itself. Mapping the intent to this service's
        // binder makes bindService hand it to app.filterConnection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, MainFilterSvc.class), service.onBind(intent));
        // Set before binding, as the app does; the test later waits for it to go back to false.
        app.isFilterBound = true;
        app.startService(intent);
        app.bindService(intent, app.filterConnection, Context.BIND_AUTO_CREATE);

        boolean updated = false;
        // Waits up to 500 × 10 ms, about 5 s, for the broadcast. Each round idles the main looper
        // so that work posted from the service's thread runs.
        for (int i = 0; i < 500 && !updated; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                updated |= "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED".equals(sent.getAction());
            }
        }
        // Up to 1 s more for the app to unbind once the update is done.
        for (int i = 0; i < 100 && app.isFilterBound; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(updated);
        // A single fetch: the list was downloaded once and not retried.
        assertEquals(1, requests);
        // the ad blocker reads each list from its filter path
        assertEquals("! Title: test list\n||ads.example^\n",
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        try (Cursor cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
                "DbBookFilter_table", new String[]{"_title", "_use"}, "_path=?", new String[]{url}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("EasyList", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
        }
        // done: the app lets the service go
        assertFalse(app.isFilterBound);
    }
}
