package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingActivity;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebPopupTest {
    static final String POP = "http://127.0.0.1:1/pop";

    /** The page opens a window (window.open) and the window goes to POP. */
    static void openWindow(WebViewActivity activity) throws Exception {
        WebView page = activity.webView;
        // The app is expected to put its new WebView into this transport, which is read back right
        // after the call.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // The message carries the transport to a main-looper handler, the one the app sends back
        // to hand over the window.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Not a dialog and with a user gesture. True means the app took the window, so the
        // transport must hold a WebView.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg));
        WebView window = transport.getWebView();
        // The window's first navigation goes through its own client, where the app decides whether
        // to block it or open it as a tab.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, POP);
        // Runs the posted work, the new tab or the notice, before the caller asserts.
        WebStarter.idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text, or null. contentEquals
     * compares characters, so a styled CharSequence still matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blockedPopupOpensFromNotice() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        PrefWeb.mPopupBlock = 3;
        // The exception list is a singleton that outlives a test; clearing it keeps an earlier
        // test's sites from letting this popup through.
        DataBookPop.getInstance().entries = null;
        openWindow(activity);
        // Blocked: no new tab, and the URL is kept for the notice to open later.
        assertEquals(1, activity.tabItems.size());
        assertEquals(POP, activity.blockedUrl);
        // the notice's open button lets it through, in a new tab
        View open = findText(activity.webCoord, activity.getString(R.string.new_url));
        assertNotNull(open);
        open.performClick();
        WebStarter.idle();
        assertEquals(2, activity.tabItems.size());
        assertEquals(POP, WebStarter.lastUrl(activity));
    }

    @Test
    public void popupOfExceptedSiteIsNotBlocked() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        PrefWeb.mPopupBlock = 3;
        DataBookPop.getInstance().entries = null;
        DataBookPop.getInstance().addEntry("127.0.0.1");
        try {
            openWindow(activity);
        } finally {
            // Cleared even if openWindow fails, so the exception does not leak into later tests.
            DataBookPop.getInstance().entries = null;
        }
        assertEquals(2, activity.tabItems.size());
        assertEquals(POP, WebStarter.lastUrl(activity));
    }

    /** Taps the settings row with the id and runs what it posted. */
    static void tapRow(SettingActivity screen, int id) {
        int position = screen.listAdapter.indexOfItemId(id);
        // Only a laid-out row has a view holder; without the scroll and idle,
        // findViewHolderForAdapterPosition can return null.
        screen.listView.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        screen.listView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted, so the setting has changed when this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockPopupsSwitchDecidesWindowOpen() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        DataBookPop.getInstance().entries = null;
        // menu > settings > ad block > "Block pop-ups"
        activity.handleAction(null, 65);
        SettingMain main = Robolectric.buildActivity(SettingMain.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        tapRow(main, 10);
        SettingActivity clean = Robolectric.buildActivity(SettingClean.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tapRow(clean, 2);
        openWindow(activity);
        assertEquals(1, activity.tabItems.size());
        assertEquals(POP, activity.blockedUrl);
        // switched off, the window opens in a new tab
        tapRow(clean, 2);
        openWindow(activity);
        assertEquals(2, activity.tabItems.size());
        assertEquals(POP, WebStarter.lastUrl(activity));
    }
}
