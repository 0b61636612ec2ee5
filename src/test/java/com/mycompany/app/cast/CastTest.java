package com.mycompany.app.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * Cast state is static, so it is reset here. Otherwise the next test would start with a device
     * present and casting on.
     */
    @After
    public void tearDown() {
        CastContext.setDevice(null);
        CastContext.instance = null;
        PrefMain.useCast = false;
    }

    @Test
    public void pageVideoIsCastToTheDevice() {
        // Casting must be on before the activity is built, so that it joins a cast session.
        PrefMain.useCast = true;
        PrefMain.mShowAdsCnt = 0;
        // Cleared so the cast context is created again for this activity.
        CastContext.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("EXTRA_PATH", "https://video.example/watch");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // the TV shows up and is picked in the route chooser
        CastContext.setDevice("Living Room TV");
        // Starting the session should reach the activity, which then holds castSession.
        assertTrue(CastContext.getSharedInstance(activity).getSessionManager().startSession());
        assertNotNull(activity.castSession);

        // the page's video, as the page scan reports it, and its video button is tapped
        String video = "https://video.example/media/clip.mp4";
        // These fields are filled in by hand, as the page scan would leave them.
        activity.webView.downVideo = video;
        activity.webView.downList = new ArrayList<>(Arrays.asList(video));
        activity.webView.downPoster = new ArrayList<>(Arrays.asList("https://video.example/media/clip.jpg"));
        // The download view is built from downVideo, downList and downPoster.
        activity.addDownView(null);
        activity.downView.downButton.performClick();
        // Runs the work that the button click posted to the main thread.
        ShadowLooper.idleMainLooper();

        RemoteMediaClient client = activity.castSession.getRemoteMediaClient();
        MediaInfo info = client.getMediaInfo();
        assertNotNull(info);
        assertEquals(video, info.getContentId());
        assertEquals("video/mp4", info.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, info.getStreamType());
        assertEquals(MediaMetadata.MEDIA_TYPE_MOVIE, info.getMetadata().getMediaType());
        // titled by the page's host, or the file name while the page has none
        assertEquals(activity.pageHost != null ? activity.pageHost : "clip.mp4",
                info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("clip.mp4", info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("https://video.example/media/clip.jpg",
                info.getMetadata().images.get(0).getUrl().toString());
        // A single video gives a queue of exactly one item.
        assertEquals(1, client.queueItems.length);
        // After the media loads, the expanded controls are opened.
        Intent controls = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
    }

    @Test
    public void castServerServesLocalFileByteRange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "clip.mp4");
        // A file of 10 bytes, "0123456789", so each byte offset reads as its own digit.
        Files.write(clip.toPath(), "0123456789".getBytes());
        // set up as CastLocal does, with this machine's address
        CastServer server = new CastServer();
        server.context = context;
        // Set by hand, as CastLocal would set it, so the server answers on the loopback address.
        server.baseUrl = "http://127.0.0.1:" + CastServer.PORT + "/";
        server.urlMap = new HashMap<>();
        server.refererMap = new HashMap<>();
        server.pathMap = new HashMap<>();
        server.start();
        try {
            // The proxy address is baseUrl followed by the given key, whatever the file path is.
            String proxy = server.getProxyUrl(clip.getPath(), null, "a1b2");
            assertEquals(server.baseUrl + "a1b2", proxy);

            HttpURLConnection conn = (HttpURLConnection) new URL(proxy).openConnection();
            // Both ends of the range are inclusive: 2..5 is 4 bytes, "2345". The reply is 206
            // Partial Content and reports the total of 10.
            conn.setRequestProperty("Range", "bytes=2-5");
            assertEquals(206, conn.getResponseCode());
            assertEquals("bytes 2-5/10", conn.getHeaderField("Content-Range"));
            assertEquals("video/mp4", conn.getContentType());
            try (InputStream in = conn.getInputStream()) {
                assertArrayEquals("2345".getBytes(), in.readAllBytes());
            }

            // past the end
            conn = (HttpURLConnection) new URL(proxy).openConnection();
            // A range that starts at 20 lies beyond the 10-byte file, so the answer is 416.
            conn.setRequestProperty("Range", "bytes=20-");
            assertEquals(416, conn.getResponseCode());
            // unknown name
            conn = (HttpURLConnection) new URL(server.baseUrl + "other").openConnection();
            assertEquals(404, conn.getResponseCode());
        } finally {
            // Stopped in finally, so the fixed PORT is freed for later tests even if an assert
            // fails.
            server.stop();
        }
    }
}
