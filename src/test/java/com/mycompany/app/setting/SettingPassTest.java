package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPassLoad;
import com.mycompany.app.main.MainLock;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Settings, Security, Saved passwords: the logins the browser's save prompt stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingPassTest {
    private static final String URL = "http://127.0.0.1:1/page";

    // the store outlives one test's app
    @Before
    public void setUp() {
        // The instance is closed before the reference is dropped, so an earlier test's database is
        // not left open.
        if (DbBookPass.mInstance != null) {
            DbBookPass.mInstance.close();
        }
        DbBookPass.mInstance = null;
        // The queue is static too and is reset along with the instance.
        DbBookPass.sQueue = null;
    }

    @After
    public void tearDown() {
        // The lock prefs are statics; they are reset so a PIN set here does not lock the next
        // test.
        PrefSecret.instance = null;
        PrefSecret.lockType = 0;
        PrefSecret.passLock = false;
    }

    @Test
    public void savedLoginsAreListedByHostAndUser() throws Exception {
        SettingPass pass = open(false);
        assertEquals(List.of("127.0.0.1 bob", "localhost amy"), rows(pass));
    }

    @Test
    public void tapShowsLoginAndCopiesPassword() throws Exception {
        SettingPass pass = open(false);
        // Row 0 is bob's login on 127.0.0.1.
        row(pass, 0).itemFrame.performClick();
        DialogPassInfo info = pass.infoDialog;
        assertTrue(info.isShowing());
        assertEquals("bob", info.mUserInfo.getText().toString());
        // The user field stays read-only until the edit icon is tapped.
        assertTrue(!info.mUserInfo.isEnabled());
        info.mPassCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) pass.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s3cret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editedUserNameIsSaved() throws Exception {
        SettingPass pass = open(false);
        row(pass, 0).itemFrame.performClick();
        DialogPassInfo info = pass.infoDialog;
        info.mIconEdit.performClick();
        info.mUserInfo.setText("bobby");
        info.mApplyView.performClick();
        // The save is posted to the main looper; idle it before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(!info.isShowing());
        assertEquals(List.of("127.0.0.1 bobby", "localhost amy"), rows(pass));
        // Only the user name changed; the password stays as it was.
        assertEquals("s3cret", DbBookPass.getPassList(pass, "127.0.0.1").get(0).pass);
    }

    @Test
    public void deleteAsksThenRemoves() throws Exception {
        SettingPass pass = open(false);
        // Row 1 is amy's login on localhost.
        row(pass, 1).deleteButton.performClick();
        // Nothing is removed before the confirmation, so both logins are still stored.
        assertEquals(2, DbBookPass.getPassAll(pass).size());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("127.0.0.1 bob"), rows(pass));
        assertEquals(1, DbBookPass.getPassAll(pass).size());
    }

    @Test
    public void csvImportsNewLoginsAndAsksAboutDuplicate() throws Exception {
        SettingPass pass = open(false);
        // Lines A and B are new logins. Line C repeats the host and user of bob's login with
        // another password.
        DialogPassLoad load = importCsv(pass, "name,url,username,password\n"
                + "A,https://a.test/,ann,p1\n"
                + "B,https://b.test/,ben,p2\n"
                + "C,https://127.0.0.1/,bob,changed\n");
        // The import stops at the duplicate. By then A and B are saved: 2 logins before plus 2 new
        // makes 4.
        BrowserHost.until(() -> load.mExistView != null && load.mExistView.getVisibility() == View.VISIBLE);
        assertEquals("127.0.0.1", load.mHostView.getText().toString());
        assertEquals("bob", load.mUserView.getText().toString());
        assertEquals(4, DbBookPass.getPassAll(pass).size());
        // Skip keeps the stored password, as checked below.
        load.mSkipView.performClick();
        BrowserHost.until(() -> pass.loadDialog == null);
        assertEquals(List.of("127.0.0.1 bob", "a.test ann", "b.test ben", "localhost amy"), rows(pass));
        assertEquals("s3cret", DbBookPass.getPassList(pass, "127.0.0.1").get(0).pass);
    }

    @Test
    public void csvLoginWithAPathIsFilledOnItsHost() throws Exception {
        SettingPass pass = open(false);
        // The URL carries a port and a path; the login is still matched by host alone.
        importCsv(pass, "name,url,username,password\nShop,http://127.0.0.1:1/account/login,cat,pw3\n");
        BrowserHost.until(() -> pass.loadDialog == null);
        PrefZtri.autoLogin = true;
        WebView web = BrowserHost.controller.get().webView;
        // The history entry makes the web view report the login page as its URL.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/account/login");
        // Start then finish, in the order a real page load calls them.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:1/account/login", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/account/login");
        // String.valueOf keeps the wait from failing on null before any script has run.
        BrowserHost.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("user_data="));
        // bob, saved on /login, and cat, imported on /account/login, are both offered because both
        // share the host 127.0.0.1.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("user_data=['bob','cat']"));
    }

    @Test
    public void malformedCsvImportsNothingAndSaysSo() throws Exception {
        SettingPass pass = open(false);
        // Semicolons and no name column mean the header is not recognised, so nothing is imported.
        DialogPassLoad load = importCsv(pass, "url;username;password\nhttps://a.test/;ann;p1\n");
        BrowserHost.until(() -> load.mNoPass);
        assertEquals(pass.getString(R.string.no_password), load.mMsgView.getText().toString());
        // Still only the two logins made by open().
        assertEquals(2, DbBookPass.getPassAll(pass).size());
    }

    @Test
    public void listIsBehindTheLockWhenSet() throws Exception {
        SettingSecure secure = open(true);
        // With the lock set, the Saved passwords row starts the lock screen first.
        Intent intent = shadowOf(secure).getNextStartedActivity();
        assertEquals(MainLock.class.getName(), intent.getComponent().getClassName());
        MainLock lock = Robolectric.buildActivity(MainLock.class, intent).setup().get();
        lock.editText.setText("1234");
        lock.applyView.performClick();
        shadowOf(secure).receiveResult(intent, shadowOf(lock).getResultCode(), null);
        // Past the lock, the list itself opens.
        assertEquals(SettingPass.class.getName(), shadowOf(secure).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Two logins saved through the browser's save prompt, then Settings, Security and its Saved
     * passwords row tapped (with locked: a PIN lock on the saved passwords).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(boolean locked) throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        // Without savePass, onPassInfo would not show the save dialog.
        PrefSecret.savePass = true;
        save(browser, "http://127.0.0.1:1/login", "bob", "s3cret");
        save(browser, "http://localhost:1/login", "amy", "pw2");
        if (locked) {
            PrefSecret.lockType = 2;
            PrefSecret.lockCode = "1234";
            PrefSecret.passLock = true;
        }
        // Action 65 starts SettingMain, as checked in SettingTest.
        browser.handleAction(null, 65);
        SettingMain main = Robolectric.buildActivity(SettingMain.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        clickRow(main, main.listAdapter.indexOfItemId(9));
        SettingSecure secure = Robolectric.buildActivity(SettingSecure.class, shadowOf(main).getNextStartedActivity()).setup().get();
        clickRow(secure, secure.listAdapter.indexOfItemId(10));
        // When locked, the lock screen comes next, so the Security screen is returned to read it
        // from. The caller picks T to match.
        if (locked) {
            return (T) secure;
        }
        SettingPass pass = Robolectric.buildActivity(SettingPass.class, shadowOf(secure).getNextStartedActivity()).setup().get();
        pass.listView.measure(0, 0);
        // 1600 high so that both login rows and the footer are bound.
        pass.listView.layout(0, 0, 480, 1600);
        return (T) pass;
    }

    private static void save(WebViewActivity browser, String url, String user, String pass) throws Exception {
        // The toast count is read first, so the wait below catches this save's toast and not an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        // Calls the page's JavaScript bridge directly, as a submitted login form would.
        browser.new WebAppInterface().onPassInfo(url, user, pass);
        BrowserHost.until(() -> browser.passDialog != null);
        ((DialogPassInfo) browser.passDialog).mApplyView.performClick();
        BrowserHost.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(browser.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** The title bar's import icon, the picker answered with a CSV file. */
    private static DialogPassLoad importCsv(SettingPass pass, String csv) throws Exception {
        File file = new File(pass.getCacheDir(), "logins.csv");
        // getBytes uses the platform charset; the CSV texts here are plain ASCII.
        Files.write(file.toPath(), csv.getBytes());
        pass.importIcon.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pass).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(pass).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pass.loadDialog;
    }

    private static SettingPassAdapter.PassListHolder row(SettingPass pass, int position) {
        return (SettingPassAdapter.PassListHolder) pass.listView.findViewHolderForAdapterPosition(position);
    }

    /** Host and user of each login row shown (the last row is the footer). */
    private static List<String> rows(SettingPass pass) {
        pass.listView.measure(0, 0);
        pass.listView.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < pass.passAdapter.getItemCount() - 1; i++) {
            SettingPassAdapter.PassListHolder holder = row(pass, i);
            rows.add(holder.nameView.getText() + " " + holder.infoView.getText());
        }
        return rows;
    }

    private static void clickRow(SettingActivity screen, int position) {
        // Scroll first so an off-screen row gets a holder, then idle so the scroll is laid out.
        screen.listView.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        screen.listView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idle so work posted by the click, such as starting the next screen, has run.
        ShadowLooper.idleMainLooper();
    }
}
