package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebStartTest {
    @Test
    public void launcherOpensHomePageWithBars() throws Exception {
        // null gives an intent with no data, so this is the plain launcher start.
        WebViewActivity activity = WebStarter.start(null);

        // The WebView must sit in nestFrame, and nestFrame in webCoord; a change to this nesting
        // fails here.
        assertSame(activity.nestFrame, activity.webView.getParent());
        assertSame(activity.webCoord, activity.nestFrame.getParent());
        assertTrue(activity.topBarFrame.isShown());
        assertTrue(activity.barFrame.isShown());
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        MyBarView bottom = (MyBarView) activity.barFrame.getChildAt(0);
        // These counts hold for the default bar settings, which start() restores first.
        assertEquals(3, top.getChildCount());
        assertEquals(5, bottom.getChildCount());
        // no home page set: the default one
        assertEquals("https://www.google.com", WebStarter.lastUrl(activity));
    }

    @Test
    public void intentUrlLoadsInWebView() throws Exception {
        // The shadow WebView only records the URL, so nothing is fetched from this address.
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/page");
        assertEquals("http://127.0.0.1:1/page", WebStarter.lastUrl(activity));
        assertFalse(activity.addrView3.isShown());
    }

    @Test
    public void firstRunIntroClosesForGood() throws Exception {
        // true makes this start a first run, so the intro bar is shown.
        WebViewActivity activity = WebStarter.start(null, true);
        assertTrue(activity.mFadeBar.isShown());
        activity.mFadeBar.findViewById(R.id.splash_apply).performClick();
        // The intro closes after posted work; two seconds of main-looper time lets it finish and
        // clear mFadeBar.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(activity.mFadeBar);
        // the next start shows no intro
        PrefSync.instance = null;
        PrefSync.load(activity, false);
        assertFalse(PrefSync.firstRun);
    }

    @Test
    public void launcherShortcutsOpenNewTabAndSecretTab() throws Exception {
        // This test builds its own activities, so it resets settings and skips the intro itself
        // instead of calling start().
        WebStarter.resetPrefs();
        PrefSync.firstRun = false;
        Context app = RuntimeEnvironment.getApplication();
        // the shortcuts the launcher reads from the launcher activity's meta-data
        int res = app.getPackageManager().getActivityInfo(new ComponentName(app, WebViewActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(res);
        String ns = "http://schemas.android.com/apk/res/android";
        int count = 0;
        for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlResourceParser.START_TAG || !"intent".equals(xml.getName())) {
                continue;
            }
            Intent shortcut = new Intent(xml.getAttributeValue(ns, "action")).setClassName(
                    xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
            // Intents are taken in file order: the second one must be the secret tab.
            boolean secret = count++ == 1;
            // Each shortcut starts in the opposite mode, so the assert below proves the shortcut
            // switched it.
            PrefSync.secretMode = !secret;
            Robolectric.buildActivity(WebShortTab.class, shortcut).setup();
            Intent started = null;
            // WebShortTab starts the browser from posted work; up to 300 idle rounds wait for that
            // start.
            for (int i = 0; i < 300 && started == null; i++) {
                WebStarter.idle();
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
            // As in start(): wait until the WebView exists and listTask is done.
            for (int i = 0; i < 300 && (browser.webView == null || browser.listTask != null); i++) {
                WebStarter.idle();
            }
            assertEquals(secret, PrefSync.secretMode);
            // the new tab's page, not the shortcut's path searched for
            assertEquals(WebViewActivity.getNewTabUrl(null), WebStarter.lastUrl(browser));
        }
        // Exactly two shortcut intents are expected; a new one needs its own case here.
        assertEquals(2, count);
    }
}
