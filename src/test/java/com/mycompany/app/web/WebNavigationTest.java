package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogSetTabPos;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingTab;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebNavigationTest {
    /**
     * Taps button `index` of the bottom bar and waits. In these tests 0 is back, 1 is forward and
     * 2 is home.
     */
    static void tapBottom(WebViewActivity activity, int index) throws Exception {
        ((MyBarView) activity.barFrame.getChildAt(0)).getChildAt(index).performClick();
        WebStarter.idle();
    }

    @Test
    public void backAndForwardButtonsMoveInHistory() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        WebAddressTest.type(activity, "http://127.0.0.1:1/b");
        // the renderer's history of the two loads
        ShadowWebView web = shadowOf(activity.webView);
        // ShadowWebView keeps its own history, separate from the loads. The two entries give
        // goBack() and goForward() somewhere to move.
        web.pushEntryToHistory("http://127.0.0.1:1/a");
        web.pushEntryToHistory(web.getLastLoadedUrl());
        tapBottom(activity, 0);
        assertEquals(1, web.getGoBackInvocations());
        // The shadow's goBack() moves getUrl() to the previous history entry.
        assertEquals("http://127.0.0.1:1/a", activity.webView.getUrl());
        tapBottom(activity, 1);
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals("http://127.0.0.1:1/b", activity.webView.getUrl());
    }

    @Test
    public void reloadButtonReloadsPage() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        ((MyBarView) activity.topBarFrame.getChildAt(0)).getChildAt(2).performClick();
        WebStarter.idle();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void homeButtonLoadsHomePage() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        PrefWeb.homeUrl = "http://127.0.0.1:1/home";
        tapBottom(activity, 2);
        assertEquals("http://127.0.0.1:1/home", WebStarter.lastUrl(activity));
    }

    @Test
    public void linkClickLoadsInPageAndMailLinkGoesToApp() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // a web link is followed by the page itself
        assertFalse(client.shouldOverrideUrlLoading(activity.webView,
                WebRequestTest.request("http://127.0.0.1:1/next")));
        // mailto links are taken out of the page (true) and handed to an app through an intent
        // carrying the link.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                WebRequestTest.request("mailto:bob@example.com")));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:bob@example.com", mail.getDataString());
    }

    @Test
    @Config(qualifiers = "+night")
    public void rightwardSwipeGoesBackWithDarkTheme() throws Exception {
        // the system dark theme on a left-to-right layout, the side navis turned on
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        // naviMode is read again on resume, so the activity is paused and resumed after setting
        // it.
        PrefMain.naviMode = 1;
        WebStarter.controller.pause().resume();
        WebStarter.idle();
        ShadowWebView web = shadowOf(activity.webView);
        web.pushEntryToHistory("http://127.0.0.1:1/a");
        web.pushEntryToHistory("http://127.0.0.1:1/b");
        // a slow swipe from a fifth of the width to the right edge
        float w = activity.getWindow().getDecorView().getWidth();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    w * (0.2f + i * 0.1f), 200f, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(0, web.getGoForwardInvocations());
    }

    static WebTabBarSubView openGroup(WebViewActivity activity) throws Exception {
        RecyclerView bar = activity.tabRecycler;
        ((WebTabBarAdapter.WebTabBarHolder) bar.findViewHolderForAdapterPosition(0)).frame.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(activity.tabBarSubView);
        return activity.tabBarSubView;
    }

    static void touch(View view, int action, long down, float y) {
        // The whole gesture shares one down time, and each event is placed at the view's
        // horizontal centre.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabGroupOverlayLetsGoWhenClosedAndItsDragReordersTheGroup() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        activity.openPage("http://127.0.0.1:1/b", true, false);
        WebStarter.idle();
        // the two tabs in one group; the tab bar set in Settings → Tabs, the print row turned on
        activity.tabItems.get(0).time = activity.tabItems.get(1).time = 1L;
        SettingTab tabs = SettingTest.openSetting(activity, 2, SettingTab.class);
        WebStarter.controller.pause().stop();
        SettingTest.clickRow(tabs.listView, tabs.listAdapter.indexOfItemId(1));
        DialogSetTabPos posDialog = (DialogSetTabPos) tabs.dialog;
        posDialog.posFrame.performClick();
        PopupMenu posMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(posMenu).getOnMenuItemClickListener().onMenuItemClick(posMenu.getMenu().findItem(2));
        posDialog.applyView.performClick();
        assertEquals(3, PrefWeb.tabBarPos);
        PrefMain.menuTopList = "16";
        activity.menuIconsTop = null;
        WebStarter.controller.restart().resume();
        WebStarter.idle();

        // a tap outside closes the overlay, and the menu and Back work again
        openGroup(activity).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(activity.tabBarSubView);
        BrowserHost.pickMenu(activity, 16);
        assertNotNull(activity.printDialog);
        activity.printDialog.dismiss();
        WebStarter.idle();
        ShadowWebView web = shadowOf(activity.webView);
        web.pushEntryToHistory("http://127.0.0.1:1/a");
        web.pushEntryToHistory("http://127.0.0.1:1/b");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        // the group's first tab held and dragged below the second; the drag's autoscroll runs
        // each frame, so frames follow the clock as on a device
        ShadowChoreographer.setPaused(true);
        RecyclerView list = openGroup(activity).listView;
        // Drag from h/2 down to 0.75h, h, 1.25h, 1.5h and 1.75h, which ends past the middle of the
        // second row at 1.5h. The one-second wait after the press lets the long press start the
        // drag.
        float h = list.getChildAt(0).getHeight();
        WebTabAdapter.WebTabItem first = activity.tabItems.get(0);
        WebTabAdapter.WebTabItem second = activity.tabItems.get(1);
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, h / 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 5; i++) {
            touch(list, MotionEvent.ACTION_MOVE, down, h / 2 + i * h / 4);
        }
        touch(list, MotionEvent.ACTION_UP, down, h * 1.75f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(second, activity.tabItems.get(0));
        assertSame(first, activity.tabItems.get(1));
        // and the new order is stored
        BrowserHost.until(() -> DbBookTab.loadTabs(activity, false).get(0).id == second.id
                && DbBookTab.loadTabs(activity, false).get(1).id == first.id);
        assertEquals(second.id, DbBookTab.loadTabs(activity, false).get(0).id);
        assertEquals(first.id, DbBookTab.loadTabs(activity, false).get(1).id);
    }
}
