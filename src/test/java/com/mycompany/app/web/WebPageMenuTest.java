package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageMenuTest {
    static final String URL = "http://127.0.0.1:1/a";

    static WebViewActivity startOnPage() throws Exception {
        WebViewActivity activity = WebStarter.start(URL);
        // the renderer reports the page as shown
        shadowOf(activity.webView).pushEntryToHistory(URL);
        return activity;
    }

    @Test
    public void shareSendsPageUrl() throws Exception {
        WebViewActivity activity = startOnPage();
        activity.handleAction(null, 12);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsPageUrlOnClipboard() throws Exception {
        WebViewActivity activity = startOnPage();
        activity.handleAction(null, 43);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void printHandsPageToPrintFramework() throws Exception {
        WebViewActivity activity = startOnPage();
        WebRenderer renderer = WebRenderer.watch(activity.webView);
        activity.handleAction(null, 16);
        activity.printDialog.mEditText.setText("My page");
        activity.printDialog.mApplyView.performClick();
        WebStarter.idle();
        // the page is printed under the entered job name (no print service runs here)
        assertArrayEquals(new Object[]{"My page"}, renderer.last("createPrintDocumentAdapter"));
        assertNull(activity.printDialog);
    }
}
