package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest {
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void httpAuthAsksForLoginAndProceeds() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        String[] answer = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answer[0] = user;
                answer[1] = password;
            }
        };
        shadowOf(activity.webView).getWebViewClient()
                .onReceivedHttpAuthRequest(activity.webView, handler, "127.0.0.1", "private");
        assertTrue(activity.authDialog.isShowing());
        activity.authDialog.mUserEdit.setText("bob");
        activity.authDialog.mPassEdit.setText("secret");
        activity.authDialog.mApplyView.performClick();
        WebStarter.idle();
        assertEquals("bob", answer[0]);
        assertEquals("secret", answer[1]);
    }

    @Test
    public void downloadGoesToDownloadSheet() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        String file = "http://127.0.0.1:1/files/report.pdf";
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 1234);
        WebStarter.idle();
        assertNotNull(activity.downUrlDialog);
        assertTrue(activity.downUrlDialog.isShowing());
        assertEquals(file, activity.downUrlDialog.downUrl);
        assertEquals("report.pdf", activity.downUrlDialog.nameEdit.getText().toString());
    }

    @Test
    public void filteredAdRequestGetsEmptyResponse() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        PrefWeb.adsBlock = true;
        // a filter list the app has downloaded, then told the browser about
        String list = "http://127.0.0.1:1/filters.txt";
        DbBookFilter.insertItem(activity, list, "test list");
        File path = new File(MainUtil.getFilterPath(activity, list));
        path.getParentFile().mkdirs();
        Files.write(path.toPath(), "! test\n||ads.example.test^\n".getBytes());
        activity.sendBroadcast(new Intent("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED"));
        for (int i = 0; i < 100 && !WebClean.getInstance().blockHosts.contains("ads.example.test"); i++) {
            WebStarter.idle();
        }
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(activity.webView,
                request("http://ads.example.test/banner.js"));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertNull(client.shouldInterceptRequest(activity.webView, request("http://127.0.0.1:1/app.js")));
    }

    @Test
    public void videoFoundByPageScriptBecomesDownloadVideo() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        activity.new WebAppInterface().onSnsDet("http://127.0.0.1:1/clip.mp4", 4);
        for (int i = 0; i < 50 && activity.webView.getDownVideo() == null; i++) {
            WebStarter.idle();
        }
        // the download button and "Video download" offer it, for the page it was found on
        assertEquals("http://127.0.0.1:1/clip.mp4", activity.webView.getDownVideo());
        assertEquals(WebPageMenuTest.URL, activity.webView.getDownUrl());
    }

    @Test
    public void fileInputOfPageGetsThePickedFile() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        Uri[][] answer = new Uri[1][];
        shadowOf(activity.webView).getWebChromeClient()
                .onShowFileChooser(activity.webView, uris -> answer[0] = uris, null);
        // the source dialog: "file" (its last row) opens the picker
        RecyclerView list = activity.selectDialog.listView;
        WebViewModeTest.tapRow(list, list.getAdapter().getItemCount() - 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        Uri file = Uri.parse("content://127.0.0.1/notes.txt");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertNotNull(answer[0]);
        assertEquals(file, answer[0][0]);
    }
}
