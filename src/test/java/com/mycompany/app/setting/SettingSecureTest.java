package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainLock;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** The app lock: set on the Security screen, asked for by the lock screen where the browser checks it. */
@RunWith(RobolectricTestRunner.class)
public class SettingSecureTest {
    private static final String URL = "http://127.0.0.1:1/page";

    // the pref statics outlive this test's app: no lock for the next test class
    @After
    public void tearDown() {
        PrefSecret.instance = null;
        PrefSync.instance = null;
        PrefSecret.lockType = 0;
        PrefSecret.mLockOn = false;
        PrefSync.secretMode = false;
    }

    @Test
    public void pinLockIsAskedAtTheNextStart() throws Exception {
        // A PIN is set on one browser; the next start is a new browser that has to ask for it.
        setLock(BrowserHost.start(URL), 2, lock -> type(lock, "1234"));
        WebViewActivity browser = BrowserHost.start(URL);
        MainLock lock = lockScreen(browser);
        assertEquals(0, lock.getIntent().getIntExtra("EXTRA_TYPE", -1));
        type(lock, "0000");
        // A wrong PIN shows a toast and leaves the lock screen open.
        assertEquals(lock.getString(R.string.lock_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void secretModeAsksForThePassword() throws Exception {
        WebViewActivity browser = BrowserHost.start(URL);
        setLock(browser, 3, lock -> type(lock, "open sesame"));
        browser.handleAction(null, 21);
        MainLock lock = lockScreen(browser);
        // Part of the password is refused.
        type(lock, "sesame");
        assertFalse(lock.isFinishing());
        type(lock, "open sesame");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The browser turns on secret mode only from this OK result.
        shadowOf(browser).receiveResult(lock.getIntent(), Activity.RESULT_OK, null);
        assertTrue(PrefSync.secretMode);
    }

    @Test
    public void patternLockIsSetAndChecked() throws Exception {
        setLock(BrowserHost.start(URL), 1, lock -> draw(lock, 0, 1, 2, 4));
        // Each dot is stored as its number plus one: dots 0, 1, 2, 4 give "1235".
        assertEquals("1235", PrefSecret.lockCode);
        MainLock lock = lockScreen(BrowserHost.start(URL));
        // The diagonal 0-4-8 is a different pattern and is refused.
        draw(lock, 0, 4, 8);
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void pinLockIsAskedBackFromHomeButNotFromSettings() throws Exception {
        BrowserHost.resetPrefs();
        // The browser is built by hand here to drive its lifecycle, so prefs are reset and the
        // first-run flow is skipped.
        PrefSync.firstRun = false;
        ActivityController<WebViewActivity> app = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup();
        WebViewActivity browser = app.get();
        BrowserHost.until(() -> browser.webView != null && browser.listTask == null);
        // the browser stops under its Settings and comes back from them unasked
        setLock(browser, 2, lock -> type(lock, "4821"));
        app.pause().stop().restart().resume();
        assertNull(shadowOf(browser).getNextStartedActivity());
        // Home and back: the lock screen, which the browser stops under in turn
        app.pause().stop().restart().resume();
        MainLock lock = lockScreen(browser);
        // The browser stops under the lock screen; coming back from it must not ask again.
        app.pause().stop();
        type(lock, "9999");
        assertFalse(lock.isFinishing());
        type(lock, "4821");
        assertTrue(lock.isFinishing());
        app.restart().resume();
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    /** Browser menu, Settings, Security, App lock: the type picked is entered twice on the lock screen. */
    private static void setLock(WebViewActivity browser, int type, Consumer<MainLock> enter) throws Exception {
        // Menu action 65 is Settings; row 9 of SettingMain is Security.
        BrowserHost.pickMenu(browser, 65);
        SettingMain main = Robolectric.buildActivity(SettingMain.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        clickRow(main, main.listAdapter.indexOfItemId(9));
        SettingSecure secure = Robolectric.buildActivity(SettingSecure.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Row 1 is App lock. Its popup items have the lock types as their ids.
        clickRow(secure, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(type));
        MainLock lock = lockScreen(secure);
        enter.accept(lock);
        // The first entry sets the code and the second confirms it; the screen finishes only when
        // the two match.
        assertFalse(lock.isFinishing());
        enter.accept(lock);
        assertTrue(lock.isFinishing());
        shadowOf(secure).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
        // Row 1 now shows the label at the lock type's index.
        assertEquals(MainConst.lockTypeLabels[type], secure.listAdapter.getItemAt(1).valueRes);
        // Prefs are written by a background task; wait for it so the next browser start reads the
        // lock.
        BrowserHost.until(() -> PrefSecret.getPrefCore(secure, false).task == null);
    }

    private static MainLock lockScreen(Activity opener) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(MainLock.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainLock.class, intent).setup().get();
    }

    private static void type(MainLock lock, String code) {
        lock.editText.setText(code);
        lock.applyView.performClick();
    }

    /** Drags over the dots (0-8, row by row) of the pattern view. */
    private static void draw(MainLock lock, int... dots) {
        // The view is taken as square, with 3 cells across. At width 300 a cell is 100, so dot 4
        // is touched at (150, 150).
        float cell = lock.patternView.getWidth() / 3f;
        for (int i = 0; i < dots.length; i++) {
            // Down on the first dot, moves over the rest, then up on the last one to end the
            // pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            lock.patternView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == dots.length - 1) {
                lock.patternView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void clickRow(SettingActivity screen, int position) {
        screen.listView.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        screen.listView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
