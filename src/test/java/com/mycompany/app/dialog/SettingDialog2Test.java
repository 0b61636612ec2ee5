package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.video.VideoActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings changed in the browser's own dialogs are applied to the page or the window and are still
 * set when the browser starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialog2Test {
    static final String URL = "http://127.0.0.1:1/a";
    static final String POP = "http://ads.localhost/pop";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // the site lists and their databases belong to the last test's app
        DataBookJava._instance = null;
        DataBookPop._instance = null;
        DbBookJava.mInstance = null;
        DbBookPop.mInstance = null;
        DbBookPms.mInstance = null;
        DbBookWeb.mInstance = null;
        // The search lists are cleared as well so items from the last test's app are not seen.
        DataBookSearch.getInstance().items = null;
        DataBookSearch.getInstance().itemIds = null;
    }

    @After
    public void tearDown() {
        // the values saved here would stay in the statics the next test's app starts with
        PrefEditor.scrFilUse = 0;
        PrefPdf.useBright = false;
        PrefTts.useTts = false;
        PrefTts.mVpnServer = 0;
        PrefAlbum.transType = 0;
        PrefList.sortOrder = 0;
        PrefWeb.mPopupBlock = 0;
        // Set back to true because the volume test turns it off.
        PrefVideo.guidePlayer = true;
    }

    @Test
    public void javaScriptTurnedOffForTheSiteOnItsNextLoad() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        // JavaScript is on until the site is added to the list.
        assertTrue(PrefWeb.enableJs);
        browser.handleAction(null, 49);
        DialogSetJava dialog = browser.javaDialog;
        tapRow(dialog.listView, 2);
        dialog.dismiss();
        // Closing the dialog after a change reloads the page exactly once.
        assertEquals(1, shadowOf(browser.webView).getReloadInvocations());
        // The setting takes effect on the next page start, driven here through the WebViewClient.
        pageLoads(browser);
        assertFalse(browser.webView.getSettings().getJavaScriptEnabled());

        // a new start reads the site back from the database
        BrowserHost.until(() -> DataBookJava.getInstance().items != null);
        DataBookJava._instance = null;
        browser = BrowserHost.start(URL);
        assertTrue(DataBookJava.getInstance().containsEntry(dialog.site));
        pageLoads(browser);
        assertFalse(browser.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void popupBlockingOnThenSiteAllowedLetsItsPopupLoad() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        WebViewActivity.showAllowPopup(browser);
        DialogAllowPopup dialog = browser.allowPopupDialog;
        tapRow(dialog.listView, 0);
        // Row 0 turns popup blocking on, stored as level 3.
        assertEquals(3, PrefWeb.mPopupBlock);
        assertTrue(clickPopupLink(browser));
        // The blocked popup's URL is kept in blockedUrl.
        assertEquals(POP, browser.blockedUrl);

        // allowed on this site: the page loads the link itself
        tapRow(dialog.listView, 2);
        dialog.dismiss();
        // false: the app no longer takes the link and the WebView loads it itself.
        assertFalse(clickPopupLink(browser));

        // both are read back on a new start
        BrowserHost.until(() -> DataBookPop.getInstance().items != null);
        DataBookPop._instance = null;
        // Zeroed so the 3 asserted after the restart can only come from the saved file.
        PrefWeb.mPopupBlock = 0;
        restart(PrefWeb.instance);
        assertEquals(3, PrefWeb.mPopupBlock);
        assertFalse(clickPopupLink(BrowserHost.start(URL)));
    }

    @Test
    public void speechTurnedOnStartsEngineAndStaysOn() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        assertFalse(PrefTts.useTts);
        browser.handleAction(null, 60);
        tapRow(browser.ttsDialog.listView, 0);
        browser.ttsDialog.dismiss();
        // The speech engine is created asynchronously.
        BrowserHost.until(() -> browser.tts != null);
        assertTrue(browser.tts != null);

        // Cleared so the true after the restart comes from the saved file.
        PrefTts.useTts = false;
        restart(PrefTts.instance);
        assertTrue(PrefTts.useTts);
    }

    @Test
    public void translatorChosenInDialogOpensItsSite() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        // A history entry makes URL the current page of the WebView.
        shadowOf(browser.webView).pushEntryToHistory(URL);
        browser.showTranslateDialog();
        tapRow(browser.transDialog.listView, 0);
        pick(3);
        browser.transDialog.applyView.performClick();
        // The condition never holds, so this only lets queued work run for the whole wait.
        BrowserHost.until(() -> false);
        assertEquals("https://www.bing.com/translator", BrowserHost.lastUrl(browser));

        PrefAlbum.transType = 0;
        restart(PrefAlbum.instance);
        // 3 is the popup item picked above.
        assertEquals(3, PrefAlbum.transType);
    }

    @Test
    public void vpnServerChosenFromBrowserMenuIsKept() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        browser.handleAction(null, 41);
        DialogSetVpn dialog = browser.vpnDialog;
        tapRow(dialog.listView, 1);
        pick(2);
        assertEquals(2, PrefTts.mVpnServer);
        // The picked index also selects the website from serverWebsites.
        assertEquals(dialog.serverWebsites[2], dialog.getWebsite());
        dialog.dismiss();

        PrefTts.mVpnServer = 0;
        restart(PrefTts.instance);
        assertEquals(2, PrefTts.mVpnServer);
    }

    @Test
    public void brightnessSetsWindowAndNextStart() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        browser.handleAction(null, 18);
        browser.brightDialog.plusView.performClick();
        // One plus step from the start level gives 0.51 on the window.
        assertEquals(0.51f, browser.getWindow().getAttributes().screenBrightness, 0.001f);
        browser.brightDialog.dismiss();

        restart(PrefPdf.instance);
        assertTrue(PrefPdf.useBright);
        // A new start puts the saved level back on the window.
        browser = BrowserHost.start(URL);
        assertEquals(0.51f, browser.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void screenFilterShowsOnPageAndNextStart() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        browser.handleAction(null, 54);
        tapRow(browser.scrFilDialog.listView, 0);
        // "always use"
        pick(0);
        // A non-zero color with alpha is what the page's layout draws as the filter.
        int color = PrefEditor.scrFilColorWithAlpha;
        assertTrue(color != 0);
        assertEquals(color, browser.brightLayout.filterColor);
        browser.scrFilDialog.dismiss();

        restart(PrefEditor.instance);
        // 1 is the "always use" choice picked above.
        assertEquals(1, PrefEditor.scrFilUse);
        browser = BrowserHost.start(URL);
        assertEquals(color, browser.brightLayout.filterColor);
    }

    @Test
    public void volumeFromPlayerReachesMusicStreamAndNextPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The stream starts at 5, so one plus step gives 6 on both the stream and the player's
        // bar.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PrefVideo.guidePlayer = false;
        File video = tmp.newFile("clip.mp4");
        // The file's bytes do not matter: the shadow player takes its length from the MediaInfo
        // registered next, 1000 ms with no preparation delay.
        Files.write(video.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(context, VideoActivity.class).putExtra("EXTRA_PATH", video.getAbsolutePath());

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        player.onVolume();
        player.volumeDialog.plusView.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, player.volumeProgress.getProgress());
        player.volumeDialog.dismiss();

        // the stream keeps it: the next player's dialog starts there
        player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        player.onVolume();
        // A new player reads the stream's volume, 6, into its dialog.
        assertEquals(6, player.volumeDialog.seekBar.getProgress());
    }

    @Test
    public void cameraBlockedInSitePermissionsIsRefusedOnTheNextRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the site was let use the camera when it asked earlier
        DbBookPms.savePms(context, 2, 0, "127.0.0.1");
        SettingPrivacy privacy = Robolectric.buildActivity(SettingPrivacy.class).setup().get();
        tapRow(privacy.listView, privacy.listAdapter.indexOfItemId(7));
        MainListView list = privacy.listDialog.mListView;
        // Only the site saved above is listed.
        BrowserHost.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 1);
        MainItem.ChildItem site = list.mListAdapter.getChildItem(0);
        assertEquals("127.0.0.1", site.path);
        // Expandable list rows are clicked by flat position, computed from the child's group and
        // child index.
        list.mExpandView.performItemClick(null, list.mExpandView.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(site.groupPos, site.childPos)), 0);
        DialogSetPms dialog = list.mSetPmsDialog;
        tapRow(dialog.listView, 0);
        // "always block"
        pick(2);
        dialog.applyView.performClick();

        // the browser, started again, refuses the page's camera without asking
        WebViewActivity browser = BrowserHost.start(URL);
        // One-element array so the anonymous request can record which answer it got.
        String[] answer = new String[1];
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(URL);
            }

            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                answer[0] = "grant";
            }

            public void deny() {
                answer[0] = "deny";
            }
        };
        // The request goes straight to the chrome client; the deny must come without a permission
        // dialog.
        shadowOf(browser.webView).getWebChromeClient().onPermissionRequest(request);
        BrowserHost.until(() -> answer[0] != null);
        assertEquals("deny", answer[0]);
        assertNull(browser.permissionDialog);
    }

    @Test
    public void bookmarkOrderReversedInSortDialogStaysAfterRestart() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        DbBookWeb.insertItem(browser, "/", "http://127.0.0.1:1/b", "Banana", null);
        DbBookWeb.insertItem(browser, "/", "http://127.0.0.1:1/a", "Apple", null);
        DbBookWeb.insertItem(browser, "/", "http://127.0.0.1:1/c", "Cherry", null);
        MainListView2 list = openBookmarks(browser);
        // Default order is by title, ascending.
        assertEquals(List.of("Apple", "Banana", "Cherry"), titles(list));
        browser.bookListDialog.findViewById(R.id.icon_more).performClick();
        pick(0);
        tapRow(list.sortDialog.listView, 2);
        list.sortDialog.applyView.performClick();
        BrowserHost.until(() -> titles(list).get(0).equals("Cherry"));
        assertEquals(List.of("Cherry", "Banana", "Apple"), titles(list));

        // Zeroed so the 1 after the restart comes from the saved file.
        PrefList.sortOrder = 0;
        restart(PrefList.instance);
        assertEquals(1, PrefList.sortOrder);
        assertEquals(List.of("Cherry", "Banana", "Apple"), titles(openBookmarks(BrowserHost.start(URL))));
    }

    static MainListView2 openBookmarks(WebViewActivity browser) throws Exception {
        browser.handleAction(null, 29);
        MainListView2 list = browser.bookListDialog.listView;
        // Waits for three rows, so this helper fits only a list of three bookmarks.
        BrowserHost.until(() -> titles(list).size() == 3);
        return list;
    }

    static List<String> titles(MainListView2 list) {
        List<String> out = new ArrayList<>();
        // An adapter not yet set gives an empty list, so until() can poll before the list loads.
        for (int i = list.listAdapter == null ? 0 : list.listAdapter.headerCount; list.listAdapter != null
                && i < list.listAdapter.getCount(); i++) {
            out.add(list.listAdapter.getItemAt(i).title);
        }
        return out;
    }

    /** The renderer starts and finishes the page that was asked for. */
    static void pageLoads(WebViewActivity browser) throws Exception {
        WebView web = browser.webView;
        // Started, then finished, in the order a real load reports them.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        BrowserHost.until(() -> false);
    }

    /** A link of the page goes to an ad host; true when the app took it over (blocked). */
    static boolean clickPopupLink(WebViewActivity browser) {
        WebView page = browser.webView;
        boolean taken = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, POP);
        // the notice of a blocked one hides itself after a while: no time goes by here
        ShadowLooper.idleMainLooper();
        return taken;
    }

    static void tapRow(RecyclerView list, int position) {
        // Exact width, height at most 1600: the RecyclerView creates view holders only after
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // The row view may have no listener itself; the first view in it that has one is clicked.
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth first, the view before its children; null when none has a click listener.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        // Runs what the menu click posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the queued save of core, then every preference file is read again. */
    static void restart(PrefCore core) throws Exception {
        // The save is over when core has no task and no pending saves; only then are the files
        // read again.
        BrowserHost.until(() -> core.task == null && (core.pendingSaves == null || core.pendingSaves.isEmpty()));
        BrowserHost.resetPrefs();
    }
}
