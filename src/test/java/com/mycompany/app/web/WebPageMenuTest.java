package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.speech.RecognizerIntent;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownEdit;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.main.MainDownSvcTest;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class WebPageMenuTest {
    static final String URL = "http://127.0.0.1:1/a";

    /**
     * Starts the browser on URL and puts that URL in the renderer's history, so getUrl() returns
     * the page for the menu actions.
     */
    static WebViewActivity startOnPage() throws Exception {
        WebViewActivity activity = WebStarter.start(URL);
        // the renderer reports the page as shown
        shadowOf(activity.webView).pushEntryToHistory(URL);
        return activity;
    }

    @Test
    public void shareSendsPageUrl() throws Exception {
        WebViewActivity activity = startOnPage();
        activity.handleAction(null, 12);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsPageUrlOnClipboard() throws Exception {
        WebViewActivity activity = startOnPage();
        activity.handleAction(null, 43);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void printHandsPageToPrintFramework() throws Exception {
        WebViewActivity activity = startOnPage();
        WebRenderer renderer = WebRenderer.watch(activity.webView);
        activity.handleAction(null, 16);
        activity.printDialog.mEditText.setText("My page");
        activity.printDialog.mApplyView.performClick();
        WebStarter.idle();
        // the page is printed under the entered job name (no print service runs here)
        assertArrayEquals(new Object[]{"My page"}, renderer.last("createPrintDocumentAdapter"));
        // The print dialog field is cleared once the job is handed over.
        assertNull(activity.printDialog);
    }

    @Test
    public void captureSavesShownScreenAsImage() throws Exception {
        WebViewActivity activity = startOnPage();
        File dir = new File(activity.getCacheDir(), "Download");
        // Downloads go to a cache folder, so the saved file is at the path read below.
        PrefPath.mUriDown = dir.getAbsolutePath();
        activity.handleAction(null, 9);
        // the capture menu: 0 the screen as shown, 1 the whole page
        WebViewModeTest.tapRow((RecyclerView) activity.mSetListDialog.findViewById(R.id.list_view), 0);
        WebStarter.idle();
        DialogCapture capture = activity.captureDialog;
        // the page frame as shown on the screen
        Bitmap shot = ((BitmapDrawable) capture.mCropImage.getDrawable()).getBitmap();
        // A width equal to the page frame's width means the shot is the shown area, not the whole
        // page.
        assertEquals(activity.nestFrame.getWidth(), shot.getWidth());
        capture.mApplyView.performClick();
        DialogDownEdit edit = capture.mDownEdit;
        edit.editText.setText("shot");
        edit.applyView.performClick();
        File file = new File(dir, "shot.jpg");
        // Waits for at most 100 idles while saving is under way. A missing file also has length 0,
        // so this keeps waiting until the file is written.
        for (int i = 0; i < 100 && (capture.mSaving || file.length() == 0); i++) {
            WebStarter.idle();
        }
        // the crop area of the shot is written as an image
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(saved.getWidth() > 0 && saved.getHeight() > 0);
    }

    @Test
    public void closingCaptureResumesPage() throws Exception {
        WebViewActivity activity = startOnPage();
        activity.handleAction(null, 9);
        WebViewModeTest.tapRow((RecyclerView) activity.mSetListDialog.findViewById(R.id.list_view), 0);
        WebStarter.idle();
        // the page is paused behind the capture screen
        assertTrue(activity.isPaused);
        activity.captureDialog.dismiss();
        WebStarter.idle();
        assertNull(activity.captureDialog);
        assertFalse(activity.isPaused);
    }

    @Test
    public void menuCodesRunTheActionTheirLabelNames() throws Exception {
        WebViewActivity activity = startOnPage();
        // "Translate" opens the translate settings
        assertEquals(R.string.translate, MainUtil.getMenuName(11));
        activity.handleAction(null, 11);
        assertNotNull(activity.transDialog);
        activity.transDialog.dismiss();
        WebStarter.idle();
        // "Voice search" starts the speech recognizer
        assertEquals(R.string.voice_title, MainUtil.getMenuName(53));
        activity.handleAction(null, 53);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void addCurrentPageSetsItAsHomePage() throws Exception {
        WebViewActivity activity = startOnPage();
        assertEquals(R.string.add_page, MainUtil.getMenuName(45));
        activity.handleAction(null, 45);
        // rows: bookmark, quick access, home screen, home page
        WebViewModeTest.tapRow((RecyclerView) activity.urlDialog.findViewById(R.id.list_view), 3);
        WebViewModeTest.reloadPrefs();
        assertEquals(URL, PrefWeb.homeUrl);
    }

    @Test
    public void listMenuShowsDefaultRowsWhileNoneAreChosen() throws Exception {
        WebViewActivity activity = startOnPage();
        PrefMain.MENU_TYPE = 1;
        PrefMain.menuTopList = "";
        activity.handleAction(null, 2);
        // An empty menuTopList falls back to the default rows.
        assertEquals(DialogMenuList.MENU_DEFAULT.length, activity.menuDialog.mListView.getAdapter().getItemCount());
        activity.menuDialog.dismiss();
        PrefMain.MENU_TYPE = 0;
    }

    @Test
    public void pageImagesAreListedAndSavedToZip() throws Exception {
        // Both images have the same 700 bytes, so either zip entry can be compared with the same
        // array.
        byte[] image = MainDownSvcTest.bytes(700);
        String html = "<html><head><title>Gallery</title></head><body><img src=\"/img/a.png\"><img src=\"/img/b.png\"></body></html>";
        File zip;
        // The server stops when this block ends, so everything fetched from it happens inside the
        // block.
        try (LocalServer server = new LocalServer()) {
            server.files.put("/page.html", html.getBytes());
            server.files.put("/img/a.png", image);
            server.files.put("/img/b.png", image);
            WebViewActivity activity = WebStarter.start(server.url("/page.html"));
            shadowOf(activity.webView).pushEntryToHistory(server.url("/page.html"));
            // The zip is named after the page title, and mUriZip is the folder it is written to.
            zip = new File(activity.getCacheDir(), "Gallery.zip");
            PrefPath.mUriZip = zip.getParent();
            // the grid's progress bar runs each frame: frames follow the clock, as on a device
            ShadowChoreographer.setPaused(true);
            activity.handleAction(null, 7);
            WebGridDialog grid = activity.gridDialog;
            // the renderer reads the page's DOM from the served page
            MainDownSvcTest.waitFor(() -> shadowOf(activity.webView).getLastEvaluatedJavascriptCallback() != null);
            String dom = new String(new java.net.URL(server.url("/page.html")).openStream().readAllBytes());
            shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(dom));
            MainDownSvcTest.waitFor(() -> grid.adapter != null && grid.adapter.getImageCount() == 2);
            grid.mZipView.performClick();
            // the copyright notice: confirm, then go on
            grid.mBottomDialog.findViewById(R.id.confirm_view).performClick();
            grid.mBottomDialog.findViewById(R.id.apply_view).performClick();
            MainDownSvcTest.waitFor(() -> grid.mDownZipDialog != null);
            android.app.Dialog save = grid.mDownZipDialog;
            save.findViewById(R.id.apply_view).performClick();
            // the images are saved, zipped, and the sheet closes
            MainDownSvcTest.waitFor(() -> !save.isShowing());
        }
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals(2, file.size());
            // Entries are named after the title with a 1-based index and keep the image's
            // extension.
            assertArrayEquals(image, file.getInputStream(file.getEntry("Gallery_1.png")).readAllBytes());
        }
        PrefPath.mUriZip = null;
    }

    @Test
    public void bookmarkCommandAddsThePageThenTakesItOff() throws Exception {
        WebViewActivity activity = startOnPage();
        // The bookmark command is put on the menu, and menuIconsTop is cleared so the menu is
        // rebuilt with it.
        PrefMain.menuTopList = "63";
        activity.menuIconsTop = null;
        BrowserHost.pickMenu(activity, 63);
        assertEquals(activity.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        // getBookId() is positive while the page is bookmarked and 0 once it is removed.
        assertTrue(DbBookWeb.getBookId(activity, URL) > 0);
        // The bookmark state is updated asynchronously, so this polls for it.
        BrowserHost.until(() -> activity.isBookmarkSynced);
        // again: the bookmark goes and the star is off
        BrowserHost.pickMenu(activity, 63);
        BrowserHost.until(() -> !activity.isBookmarkSynced);
        assertFalse(activity.isBookmarkSynced);
        assertEquals(0, DbBookWeb.getBookId(activity, URL));
    }
}
