package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebNavigationTest {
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
        web.pushEntryToHistory("http://127.0.0.1:1/a");
        web.pushEntryToHistory(web.getLastLoadedUrl());
        tapBottom(activity, 0);
        assertEquals(1, web.getGoBackInvocations());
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
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                WebRequestTest.request("mailto:bob@example.com")));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:bob@example.com", mail.getDataString());
    }
}
