package com.mycompany.app.data;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.setting.SettingNews;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The news items shown on the start page and the time they were loaded.
 */
public class DataNews {
    public static DataNews mInstance;

    public static DataNews getInstance() {
        if (mInstance == null) {
            synchronized (DataNews.class) {
                if (mInstance == null) {
                    mInstance = new DataNews();
                }
            }
        }
        return mInstance;
    }

    // the service's topic names by PrefZtwo.mNewsTopic (0 the headlines, 9 a search)
    public static final String[] TOPICS = {null, "WORLD", "NATION", "BUSINESS", "TECHNOLOGY", "ENTERTAINMENT",
            "SPORTS", "SCIENCE", "HEALTH"};

    public List<QuickAdapter.QuickItem> items;
    public long updateTime;
    // the feed the items came from
    public String feedUrl;

    // A null list drops the news, so they load again
    public final void setList(List<QuickAdapter.QuickItem> list) {
        items = list;
        // An updateTime of 0 fails the freshness check, so the next load fetches again.
        updateTime = list == null ? 0 : System.currentTimeMillis();
    }

    // The feed of the chosen topic (or search words) and region at PrefZtwo.newsUrl
    public static String getFeedUrl() {
        // Example: region "en-US" splits into "en" and "US", giving "hl=en-US&gl=US&ceid=US:en". A
        // region without "-" is used for every part.
        String region = TextUtils.isEmpty(PrefZtwo.newsRegion) ? SettingNews.NEWS_REGIONS[SettingNews.getRegion()]
                : PrefZtwo.newsRegion;
        String[] parts = region.split("-");
        String country = parts[parts.length - 1];
        String query = "hl=" + region + "&gl=" + country + "&ceid=" + country + ":" + parts[0];
        int topic = PrefZtwo.mNewsTopic;
        // Topic 9 searches for the encoded words of mNewsSearch.
        if (topic == 9) {
            return PrefZtwo.newsUrl + "/search?q=" + Uri.encode(PrefZtwo.mNewsSearch) + "&" + query;
        }
        // Topics 1 to 8 name a section. 0 and any other value fall back to the headlines feed.
        if (topic > 0 && topic < TOPICS.length) {
            return PrefZtwo.newsUrl + "/headlines/section/topic/" + TOPICS[topic] + "?" + query;
        }
        return PrefZtwo.newsUrl + "?" + query;
    }

    /**
     * Off the main thread: the feed is fetched unless its items are there and under 30 minutes
     * old. A failed fetch leaves no items.
     */
    public final void load() {
        String url = getFeedUrl();
        // The stored items are reused only if there are some, they came from the same feed, and
        // they are under 1800000 ms (30 minutes) old.
        if (items != null && !items.isEmpty() && url.equals(feedUrl)
                && System.currentTimeMillis() < updateTime + 1800000L) {
            return;
        }
        List<QuickAdapter.QuickItem> list = null;
        try {
            list = fetch(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The feed is recorded even after a failure, and the null list zeroes updateTime so the
        // next load tries again.
        feedUrl = url;
        setList(list);
    }

    // The items of an RSS feed (title, link, source and date) as news rows (type 2)
    public static List<QuickAdapter.QuickItem> fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200 gives no items, as a failure does.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the document.
            parser.setInput(conn.getInputStream(), null);
            List<QuickAdapter.QuickItem> list = new ArrayList<>();
            QuickAdapter.QuickItem item = null;
            String source = null;
            String date = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Text events have a null name. The literal-first compares below stay safe with
                // it.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(name)) {
                        item = new QuickAdapter.QuickItem();
                        item.type = 2;
                        // Source and date are reset so one item's values never carry into the
                        // next.
                        source = null;
                        date = null;
                    } else if (item != null && "title".equals(name)) {
                        item.title = parser.nextText().trim();
                    } else if (item != null && "link".equals(name)) {
                        item.url = parser.nextText().trim();
                    } else if (item != null && "source".equals(name)) {
                        source = parser.nextText().trim();
                    } else if (item != null && "pubDate".equals(name)) {
                        date = parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                    // "source · date", or whichever one exists, or null when neither does.
                    item.text = TextUtils.isEmpty(source) ? date : TextUtils.isEmpty(date) ? source : source + " · " + date;
                    list.add(item);
                    item = null;
                }
            }
            // an ad row after the third news and then after every nine, as onResume adds them
            if (MainApp.isAdsOn()) {
                // Each insert shifts later rows, so a step of 10 leaves nine news between ads.
                // Example: 20 news get ads at 3 and 13, and at 23 the size of 22 stops the loop.
                for (int pos = 3; pos < list.size(); pos += 10) {
                    QuickAdapter.QuickItem ad = new QuickAdapter.QuickItem();
                    ad.type = 7;
                    list.add(pos, ad);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                // Indexes are renumbered after the ads go in so each matches its row.
                list.get(i).index = i;
            }
            return list;
        } finally {
            // Runs on every exit, including the early return for a bad status.
            conn.disconnect();
        }
    }
}
