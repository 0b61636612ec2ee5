package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mycompany.app.pref.PrefZtwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainUtilTest {
    @Test
    public void domainOfUrlKeepsRegistrablePart() {
        // A two-part suffix such as co.uk keeps one label in front of it, and subdomains are
        // dropped.
        assertEquals("example.co.uk", MainUtil.getDomain("https://m.news.example.co.uk/a?b=1"));
        assertEquals("example.com", MainUtil.getDomain("http://a.b.example.com:8080/"));
        // With false, only the leading www is dropped here.
        assertEquals("news.example.com", MainUtil.getDomain("https://www.news.example.com/", false));
        // An IP address comes back whole; it is not cut like a host name.
        assertEquals("10.0.0.2", MainUtil.getDomain("http://10.0.0.2/x"));
    }

    @Test
    public void typedAddressGetsScheme() {
        // Surrounding spaces are trimmed. A scheme-relative "//" address gets https, a bare host
        // gets http, and a data: URL is left as it is.
        assertEquals("https://cdn.example.com/v.mp4", MainUtil.fixUrl(" //cdn.example.com/v.mp4 "));
        assertEquals("http://example.com", MainUtil.fixUrl("example.com"));
        assertEquals("data:text/plain,hi", MainUtil.fixUrl("data:text/plain,hi"));
    }

    @Test
    public void searchTermGoesToChosenEngineEncoded() {
        PrefZtwo.mSearchType = 0;
        String url = MainUtil.getSearchUrl(" a b&c ");
        assertTrue(url, url.startsWith(MainConst.searchEngineUrls[0]));
        assertTrue(url, url.endsWith("a%20b%26c"));
        // A search type out of range falls back to engine 4.
        PrefZtwo.mSearchType = 99;
        assertTrue(MainUtil.getSearchUrl("x").startsWith(MainConst.searchEngineUrls[4]));
    }
}
