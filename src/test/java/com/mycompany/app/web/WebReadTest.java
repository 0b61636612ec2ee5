package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.mycompany.app.pref.PrefAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebReadTest {
    

    @Test
    public void readerModeShowsArticleOnly() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        // The shadow WebView runs no JavaScript, so the script's answer is fed to its callback by
        // hand below.
        activity.handleAction(null, 31);
        WebStarter.idle();
        ShadowWebView web = shadowOf(activity.webView);
        // the renderer answers with the page's markup, as a JSON string
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"<nav>Menu links</nav><article><h2>Story</h2><p>Once upon a time.</p></article>\"");
        // The article is extracted as readTask. At most 50 idles keep a stuck task from hanging
        // the test; the asserts then fail.
        for (int i = 0; i < 50 && activity.readTask != null; i++) {
            WebStarter.idle();
        }
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Once upon a time."));
        assertFalse(page.contains("Menu links"));
        // The page's own URL as base keeps its relative links resolving as before.
        assertEquals(WebPageMenuTest.URL, web.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void textToSpeechReadsPageSentences() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        // speech is turned on in its menu first
        activity.handleAction(null, 60);
        WebViewModeTest.tapRow(activity.ttsDialog.listView, 0);
        activity.ttsDialog.dismiss();
        activity.handleAction(null, 69);
        WebStarter.idle();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"First sentence. Second one!\"");
        WebStarter.idle();
        ShadowTextToSpeech tts = shadowOf(activity.tts);
        // The text is split at sentence ends and each sentence is spoken on its own, in order.
        assertTrue(tts.getSpokenTextList().contains("First sentence."));
        assertEquals("Second one!", tts.getLastSpokenText());
    }

    @Test
    public void translateRunsInPageWithTranslateBar() throws Exception {
        WebViewActivity activity = WebPageMenuTest.startOnPage();
        activity.showTranslateDialog();
        // the page's own translation (type 0) into the chosen language
        PrefAlbum.transLang = "de";
        activity.transDialog.applyView.performClick();
        WebStarter.idle();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("s.value='de'"));
        assertTrue(activity.transControl.isShown());
        // 1 is the state right after apply, before the page has answered.
        assertEquals(1, activity.transControl.transState);
        // the page answers that it is translated: the bar shows the done state
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        WebStarter.idle();
        assertEquals(2, activity.transControl.transState);
    }
}
