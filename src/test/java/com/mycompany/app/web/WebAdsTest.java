package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.android.blin.api.BillingClientImpl;
import com.android.blin.api.Purchase;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.image.ImageViewActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Tests for the free-view count and the ad path in front of the image viewer, and for turning ads
 * off with a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdsTest {
    // an album page of a gallery site: nothing is fetched, the test answers for the page
    static final String ALBUM = "https://imgur.com/a/test";

    /** Frames come as the clock moves: the loader's progress bar asks for one after another. */
    static void idle() throws Exception {
        // Twenty rounds of a 10 ms real sleep and 50 ms of looper time, about one simulated
        // second. The sleeps let background work post its results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The page opens the album in a window that is blocked; the notice's menu views its images. */
    static ShadowActivity.IntentForResult openAlbum(WebViewActivity activity) throws Exception {
        WebView page = activity.webView;
        // The message carries the transport, so the activity's onCreateWindow puts its new WebView
        // into it. The window is opened with isDialog false and isUserGesture true.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, msg);
        WebView window = transport.getWebView();
        // The album load is offered to the new window's client, and that is where the window is
        // blocked.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, ALBUM);
        idle();
        WebPopupTest.findText(activity.webCoord, activity.getString(R.string.list_menu)).performClick();
        activity.popupMenuDialog.menuViews[3].performClick();
        idle();
        // the album page answers the image search with its images
        shadowOf(activity.bmgLoad.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<img src='http://127.0.0.1:1/1.png'><img src='http://127.0.0.1:1/2.png'>\"");
        idle();
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The album page is passed to the viewer as the referer.
        assertEquals(ALBUM, viewer.intent.getStringExtra("EXTRA_REFERER"));
        return viewer;
    }

    @Test
    public void imageViewerStartsThroughAdPathAfterFiftyFreeViews() throws Exception {
        BillingClientImpl.testPurchases.clear();
        WebViewActivity activity = WebStarter.start(WebPageMenuTest.URL);
        // With the choreographer paused, frames come only as the clock moves, so the progress bar
        // cannot loop without end.
        ShadowChoreographer.setPaused(true);
        PrefWeb.mPopupBlock = 3;
        DataBookPop.getInstance().entries = null;
        assertEquals(1, MainApp.payState);
        // At 49, the next view is the 50th.
        PrefMain.mShowAdsCnt = 49;

        // the 50th view is free: the viewer starts directly and the view is counted
        assertEquals(-1, openAlbum(activity).requestCode);
        assertEquals(50, PrefMain.mShowAdsCnt);
        assertTrue(MainApp.canShowAd());

        // then ads: no ad is served here, and the viewer starts for its result once that is known
        assertEquals(17, openAlbum(activity).requestCode);
        assertEquals(50, PrefMain.mShowAdsCnt);
    }

    @Test
    public void removeAdsPurchaseTurnsAdsOff() throws Exception {
        BillingClientImpl.testPurchases.clear();
        BillingClientImpl.addTestPurchase(new Purchase(
                "{\"productId\":\"soul_remove_ads\",\"purchaseToken\":\"t\"}", ""));
        try {
            WebStarter.start(WebPageMenuTest.URL);
            PrefMain.mShowAdsCnt = 50;
            assertEquals(2, MainApp.payState);
            assertFalse(MainApp.canShowAd());
        } finally {
            BillingClientImpl.testPurchases.clear();
            MainApp.payState = 0;
        }
    }
}
