package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebBmgTaskTest {
    @Test
    public void relativeImageAddressIsResolvedAgainstThePage() throws Exception {
        WebViewActivity activity = WebStarter.start(WebPageMenuTest.URL);
        ShadowChoreographer.setPaused(true);
        PrefWeb.mPopupBlock = 3;
        DataBookPop.getInstance().entries = null;
        // the page opens an album in a blocked window; the notice's menu views its images
        WebView page = activity.webView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg);
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, WebAdsTest.ALBUM);
        WebAdsTest.idle();
        WebPopupTest.findText(activity.webCoord, activity.getString(R.string.list_menu)).performClick();
        activity.popupMenuDialog.menuViews[3].performClick();
        WebAdsTest.idle();
        // the album gives one image by a path on its own host
        shadowOf(activity.bmgLoad.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<img src='/i/1.png'><img src='http://127.0.0.1:1/2.png'>\"");
        WebAdsTest.idle();
        assertEquals(Arrays.asList("https://imgur.com/i/1.png", "http://127.0.0.1:1/2.png"),
                DataUrl.getInstance().urlList);
    }
}
