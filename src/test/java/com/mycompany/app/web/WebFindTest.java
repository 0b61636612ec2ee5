package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFindTest {
    @Test
    public void findInPageSearchesAndCounts() throws Exception {
        WebViewActivity activity = WebStarter.start("http://127.0.0.1:1/a");
        // watch() records the calls made on the WebView, so their arguments can be read with
        // last().
        WebRenderer renderer = WebRenderer.watch(activity.webView);
        // the find button of the top bar
        ((MyBarView) activity.topBarFrame.getChildAt(0)).getChildAt(1).performClick();
        WebStarter.idle();
        assertTrue(activity.addrView.isShown());

        activity.addrEdit.setText("apple");
        assertArrayEquals(new Object[]{"apple"}, renderer.last("findAllAsync"));
        WebView.FindListener listener = (WebView.FindListener) renderer.last("setFindListener")[0];
        // The active match ordinal is zero-based, so ordinal 0 of 3 matches is shown as "1 / 3".
        listener.onFindResultReceived(0, 3, true);
        assertEquals("1 / 3", activity.fastText.getText().toString());
        activity.iconView3.performClick();
        assertArrayEquals(new Object[]{true}, renderer.last("findNext"));

        activity.iconView.performClick();
        WebStarter.idle();
        assertNotNull(renderer.last("clearMatches"));
        // The find bar counts as closed if it was taken out of the top bar or is only hidden.
        assertFalse(activity.topBarFrame.indexOfChild(activity.addrView) >= 0 && activity.addrView.isShown());
    }
}
