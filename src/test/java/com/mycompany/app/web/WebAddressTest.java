package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebAddressTest {
    /** Taps the address button of the top bar, types the text and presses Go. */
    static void type(WebViewActivity activity, String text) throws Exception {
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        top.getChildAt(0).performClick();
        WebStarter.idle();
        assertTrue(activity.addrView3.isShown());
        activity.urlEdit.setText(text);
        activity.urlEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebStarter.idle();
    }

    @Test
    public void typedUrlLoadsInCurrentTab() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        WebNestView view = activity.webView;
        type(activity, "example.com/a");
        assertSame(view, activity.webView);
        assertEquals(1, activity.tabItems.size());
        assertEquals("http://example.com/a", WebStarter.lastUrl(activity));
    }

    @Test
    public void searchTermGoesToSearchEngine() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        type(activity, "red apples");
        assertEquals("https://www.google.com/search?q=red%20apples", WebStarter.lastUrl(activity));
    }
}
