package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewModeTest {
    /** Taps a row of a dialog's list. */
    static void tapRow(RecyclerView list, int position) {
        // Rows exist only after measure and layout; a row beyond the 800 px height has no holder,
        // and the next line then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row itself may have no click listener; the first descendant with one takes the tap.
        clickable(row).performClick();
    }

    /**
     * Depth first: the view, then its children in order; null when none has a click listener.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the queued saves, then reads the setting files again. */
    static void reloadPrefs() throws Exception {
        // Saves run on a task or wait in pendingSaves; reading the files before they end gives the
        // old values. Up to 500 rounds of 10 ms, ending quietly on timeout.
        for (PrefCore core : new PrefCore[]{PrefWeb.instance, PrefZone.instance}) {
            for (int i = 0; i < 500 && core != null && (core.task != null
                    || (core.pendingSaves != null && !core.pendingSaves.isEmpty())); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
        // Dropping the instances makes load read the saved files instead of keeping the values in
        // memory.
        PrefWeb.instance = null;
        PrefZone.instance = null;
        PrefWeb.load(RuntimeEnvironment.getApplication(), false);
        PrefZone.load(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void textSizeAppliesToPageAndIsSaved() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        activity.handleAction(null, 19);
        // Twenty presses must end at 120; a change in the step or the starting size changes this
        // number.
        for (int i = 0; i < 20; i++) {
            activity.mTextDialog.plusView.performClick();
        }
        assertEquals(120, activity.webView.getSettings().getTextZoom());
        // The size is checked in storage only after mBottomView is pressed and the saves are
        // waited for.
        activity.mTextDialog.mBottomView.performClick();
        reloadPrefs();
        assertEquals(120, PrefZone.textZoom);
    }

    @Test
    public void desktopModeSendsDesktopAgentAndReloads() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        activity.handleAction(null, 17);
        // Row 1 must be the desktop choice for the asserts below.
        tapRow(activity.deskDialog.listView, 1);
        activity.deskDialog.applyView.performClick();
        WebStarter.idle();
        assertTrue(activity.webView.deskMode);
        assertEquals(MainUtil.getDeskAgent(activity), activity.webView.getSettings().getUserAgentString());
        // Applying the mode must reload the page exactly once.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // the tab's desktop flag is stored by a queued task: it ends before the next test's app starts
        for (int i = 0; i < 500 && (DbBookTab.task != null || DbBookTab.isBusy()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void fullScreenTurnsOnFullMode() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        activity.handleAction(null, 20);
        // Row 0 must turn full screen on.
        tapRow(activity.mFullDialog.listView, 0);
        activity.mFullDialog.applyView.performClick();
        WebStarter.idle();
        assertTrue(activity.isFullMode);
        assertTrue(activity.webView.fullMode);
        reloadPrefs();
        assertTrue(PrefWeb.fullScreen);
    }

    @Test
    public void darkModeDarkensAppAndPage() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        activity.handleAction(null, 22);
        WebStarter.idle();
        // the app's theme and the page's dark rendering
        assertTrue(MainApp.isDarkMode);
        assertTrue(MainApp.isDarkWeb);
        reloadPrefs();
        assertEquals(1, PrefWeb.themeUi);
        assertEquals(1, PrefWeb.themeWeb);
    }

    @Test
    public void pageVideoGoesFullScreenAndToPictureInPictureOnHome() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/v.html");
        // the renderer hands the page's full-screen video over as a custom view
        View video = new View(activity);
        // The empty callback is the hide request; it is never called here.
        shadowOf(activity.webView).getWebChromeClient().onShowCustomView(video, () -> { });
        WebStarter.idle();
        // The cast fails unless showing a custom view puts a WebVideoFull in videoFrame.
        WebVideoFull full = (WebVideoFull) activity.videoFrame;
        assertSame(activity.brightLayout, full.getParent());
        assertSame(full.viewFrame, video.getParent());

        // the page's video hook tells it plays; Home leaves the app
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(activity.webView).getJavascriptInterface("android");
        page.onVideoAddListener("http://127.0.0.1:1/v.mp4", true, false);
        WebStarter.idle();
        // callActivityOnUserLeaving runs onUserLeaveHint, as pressing Home does.
        new Instrumentation().callActivityOnUserLeaving(activity);
        assertTrue(activity.isInPictureInPictureMode());
    }
}
