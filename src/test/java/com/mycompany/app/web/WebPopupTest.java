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
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPopupTest {
    static final String POP = "http://127.0.0.1:1/pop";

    /** The page opens a window (window.open) and the window goes to POP. */
    static void openWindow(WebViewActivity activity) throws Exception {
        WebView page = activity.webView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, POP);
        WebStarter.idle();
    }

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
        PrefWeb.popupMode = 3;
        DataBookPop.getInstance().entries = null;
        openWindow(activity);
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
    public void allowedPopupOpensInNewTab() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        PrefWeb.popupMode = 0;
        openWindow(activity);
        assertEquals(2, activity.tabItems.size());
        assertEquals(POP, WebStarter.lastUrl(activity));
    }

    @Test
    public void popupOfExceptedSiteIsNotBlocked() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        PrefWeb.popupMode = 3;
        DataBookPop.getInstance().entries = null;
        DataBookPop.getInstance().addEntry("127.0.0.1");
        try {
            openWindow(activity);
        } finally {
            DataBookPop.getInstance().entries = null;
        }
        assertEquals(2, activity.tabItems.size());
        assertEquals(POP, WebStarter.lastUrl(activity));
    }
}
