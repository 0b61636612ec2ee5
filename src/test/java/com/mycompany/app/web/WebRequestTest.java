package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingSecure;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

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
    public void imageOfADataAddressIsSavedThroughTheSheet() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        File dir = new File(activity.getCacheDir(), "Download");
        PrefPath.mUriDown = dir.getPath();
        // a long-pressed image whose source is a data address: its menu's download
        String image = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";
        WebViewActivity.AnchorHandler handler = new WebViewActivity.AnchorHandler(activity, null, image);
        handler.handleMessage(handler.obtainMessage());
        WebPopupTest.findText(activity.urlLinkDialog.getWindow().getDecorView(), activity.getString(R.string.download)).performClick();
        WebStarter.idle();
        activity.downUrlDialog.nameEdit.setText("dot.png");
        activity.downUrlDialog.findViewById(R.id.apply_view).performClick();
        File saved = new File(dir, "dot.png");
        BrowserHost.until(() -> saved.length() > 0);
        assertTrue(saved.length() > 0);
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

    /** The ad block settings opened from the browser menu's shield, with one of their lists. */
    static MainListView openFilterList(WebViewActivity activity, SettingClean[] clean, int row) {
        PrefWeb.adsBlock = true;
        BrowserHost.pressBar(activity, 2);
        activity.menuListDialog.cleanIcon.performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(31, open.requestCode);
        clean[0] = Robolectric.buildActivity(SettingClean.class, open.intent).setup().get();
        clean[0].listView.measure(0, 0);
        clean[0].listView.layout(0, 0, 480, 1600);
        clean[0].listView.findViewHolderForAdapterPosition(clean[0].listAdapter.indexOfItemId(row)).itemView.performClick();
        return clean[0].listDialog.mListView;
    }

    /** The list is closed, then the settings, and the browser gets their result and blocks url. */
    static void closeAndCheckBlocked(WebViewActivity activity, SettingClean clean, String url) throws Exception {
        clean.listDialog.dismiss();
        WebStarter.idle();
        clean.finish();
        shadowOf(activity).receiveResult(clean.getIntent(), shadowOf(clean).getResultCode(), shadowOf(clean).getResultIntent());
        String host = Uri.parse(url).getHost();
        BrowserHost.until(() -> WebClean.getInstance().blockHosts.contains(host));
        WebResourceResponse blocked = shadowOf(activity.webView).getWebViewClient()
                .shouldInterceptRequest(activity.webView, request(url));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
    }

    @Test
    public void filterListAddedByUrlIsDownloadedAndBlocks() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.files.put("/mine.txt", "! mine\n||ads-of-mine.test^\n".getBytes());
            String list = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/mine.txt";
            WebViewActivity activity = WebPageMenuTest.startOnPage();
            SettingClean[] clean = new SettingClean[1];
            MainListView filters = openFilterList(activity, clean, 4);
            // add: by URL
            filters.mIconAdd.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
            filters.mEditUrlDialog.nameText.setText("Mine");
            filters.mEditUrlDialog.urlText.setText(list);
            filters.mEditUrlDialog.applyView.performClick();
            File path = new File(MainUtil.getFilterPath(activity, list));
            BrowserHost.until(() -> path.length() > 0 && filters.mUpdateFilterDialog == null);
            assertTrue(path.length() > 0);
            closeAndCheckBlocked(activity, clean[0], "http://ads-of-mine.test/a.js");
        }
    }

    @Test
    public void userRuleBlocksItsHost() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        SettingClean[] clean = new SettingClean[1];
        MainListView rules = openFilterList(activity, clean, 5);
        rules.mIconAdd.performClick();
        rules.mEditMemoDialog.editText.setText("||mine-tracker.test^");
        rules.mEditMemoDialog.applyView.performClick();
        BrowserHost.until(() -> rules.mEditMemoDialog == null);
        closeAndCheckBlocked(activity, clean[0], "http://mine-tracker.test/pixel.gif");
    }

    @Test
    public void savedLoginIsFilledInOnTheNextVisit() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        PrefSecret.savePass = true;
        PrefZtri.autoLogin = true;
        // the page's login form is sent; the save dialog offers it
        activity.new WebAppInterface().onPassInfo("http://127.0.0.1:1/login?from=a", "bob", "s3cret");
        BrowserHost.until(() -> activity.passDialog != null);
        ((DialogPassInfo) activity.passDialog).mApplyView.performClick();
        BrowserHost.until(() -> MainUtil.isLoginSaved(null, "127.0.0.1"));
        assertTrue(MainUtil.isLoginSaved(null, "127.0.0.1"));

        // next visit: another page of the site gets the login filled in
        WebView web = activity.webView;
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/login");
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:1/login", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/login");
        BrowserHost.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("user_data=['bob']"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("pass_data=['s3cret']"));
    }

    static void visit(WebView web, String url) {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void loginButtonCopiesTheSavedUserAndGoesOnAnotherHost() throws Exception {
        // Settings, Security: the login button switch, read back at the next start
        SettingSecure secure = SettingTest.openSetting(WebPageMenuTest.startOnPage(), 9, SettingSecure.class);
        SettingTest.clickRow(secure.listView, secure.listAdapter.indexOfItemId(11));
        BrowserHost.until(() -> PrefZtri.getPrefCore(secure, false).task == null);
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        DbBookPass.insertItem(activity, "127.0.0.1", null, "bob", "s3cret", "http://127.0.0.1:1/login");
        visit(activity.webView, "http://127.0.0.1:1/login");
        BrowserHost.until(() -> activity.fltView != null);
        // the button's menu: the user name, then the masked password
        activity.fltView.iconView.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("bob", menu.getMenu().getItem(0).getTitle().toString().trim());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View button = activity.fltView;
        visit(activity.webView, "http://localhost:1/other");
        BrowserHost.until(() -> activity.fltView == null);
        assertNull(activity.fltView);
        assertNull(button.getParent());

        // switched off: the login is still found, but no button
        SettingTest.clickRow(secure.listView, secure.listAdapter.indexOfItemId(11));
        visit(activity.webView, "http://127.0.0.1:1/login");
        BrowserHost.until(() -> activity.childItemList != null && !activity.childItemList.isEmpty());
        assertNull(activity.fltView);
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

    @Test
    public void brokenImageDoesNotMarkThePageFailed() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        WebView web = activity.webView;
        String page = "http://127.0.0.1:1/pics";
        shadowOf(web).pushEntryToHistory(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        // one image of the page is missing
        client.onReceivedError(web, request("http://127.0.0.1:1/missing.png"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        });
        // the page itself is not marked as the failed load
        assertNull(activity.webView.getErrorUrl());
    }
}
