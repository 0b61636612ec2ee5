package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebStartTest {
    @Test
    public void launcherOpensHomePageWithBars() throws Exception {
        WebViewActivity activity = WebStarter.start(null);

        assertSame(activity.nestFrame, activity.webView.getParent());
        assertSame(activity.webCoord, activity.nestFrame.getParent());
        assertTrue(activity.topBarFrame.isShown());
        assertTrue(activity.barFrame.isShown());
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        MyBarView bottom = (MyBarView) activity.barFrame.getChildAt(0);
        assertEquals(3, top.getChildCount());
        assertEquals(5, bottom.getChildCount());
        // no home page set: the default one
        assertEquals("https://www.google.com", WebStarter.lastUrl(activity));
    }

    @Test
    public void intentUrlLoadsInWebView() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/page");
        assertEquals("http://127.0.0.1:1/page", WebStarter.lastUrl(activity));
        assertFalse(activity.addrView3.isShown());
    }

    @Test
    public void firstRunIntroClosesForGood() throws Exception {
        WebViewActivity activity = WebStarter.start(null, true);
        assertTrue(activity.mFadeBar.isShown());
        activity.mFadeBar.findViewById(R.id.splash_apply).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(activity.mFadeBar);
        // the next start shows no intro
        PrefSync.instance = null;
        PrefSync.load(activity, false);
        assertFalse(PrefSync.firstRun);
    }
}
