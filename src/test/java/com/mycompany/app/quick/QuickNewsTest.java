package com.mycompany.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuickNewsTest {
    LocalServer server;
    final List<String> searches = new CopyOnWriteArrayList<>();
    WebViewActivity activity;
    QuickView quick;

    static byte[] feed(String name) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>");
        for (int i = 1; i <= 3; i++) {
            xml.append("<item><title>").append(name).append(' ').append(i).append("</title><link>http://127.0.0.1:1/")
                    .append(name).append(i).append("</link><pubDate>Mon, 05 Jan 2026 10:00:00 GMT</pubDate>")
                    .append("<source url=\"http://127.0.0.1:1/\">Wire</source></item>");
        }
        return xml.append("</channel></rss>").toString().getBytes();
    }

    @Before
    public void setUp() throws Exception {
        DbBookQuick.mInstance = null;
        server = new LocalServer();
        server.files.put("/rss", feed("Top"));
        server.files.put("/rss/headlines/section/topic/WORLD", feed("World"));
        server.server.createContext("/rss/search", exchange -> {
            searches.add(exchange.getRequestURI().getQuery());
            byte[] data = feed("Found");
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Home, the quick menu's News, the switch in the news settings turned on, and back. */
    void startWithNews() throws Exception {
        activity = BrowserHost.start("file:///android_asset/shortcut.html");
        PrefZtwo.newsUrl = server.url("/rss");
        quick = activity.webView.quickView;
        BrowserHost.until(() -> quick.loaded);
        quick.menuView.performClick();
        QuickViewTest.pick(2);
        Intent open = shadowOf(activity).getNextStartedActivity();
        BrowserHost.controller.pause();
        SettingNews settings = Robolectric.buildActivity(SettingNews.class, open).setup().get();
        SettingTest.clickRow(settings.listView, settings.listAdapter.indexOfItemId(1));
        assertTrue(PrefZtwo.showNews);
        BrowserHost.controller.resume();
        BrowserHost.until(() -> !quick.loading && activity.newsView != null);
    }

    List<String> headlines() {
        List<String> out = new ArrayList<>();
        for (QuickAdapter.QuickItem item : quick.adapter.items) {
            if (item.type == 2) {
                out.add(item.title);
            }
        }
        return out;
    }

    View row(int type) {
        RecyclerView list = quick.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < quick.adapter.getItemCount(); i++) {
            if (quick.adapter.getItem(i).type == type) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    void pickTopic(int id) throws Exception {
        BrowserHost.until(() -> !activity.newsView.loading);
        activity.newsView.iconView.performClick();
        QuickViewTest.pick(id);
    }

    @Test
    public void homeShowsTheHeadlinesUnderTheLinks() throws Exception {
        startWithNews();
        assertEquals(List.of("Top 1", "Top 2", "Top 3"), headlines());
        // the add cell, then the news, then the footer
        assertEquals(1, quick.adapter.getItem(0).type);
        assertEquals(3, quick.adapter.getItem(4).type);
        assertEquals("Top 1", ((TextView) ((LinearLayout) row(2)).getChildAt(0)).getText().toString());
        assertEquals("Wire · Mon, 05 Jan 2026 10:00:00 GMT", ((TextView) ((LinearLayout) row(2)).getChildAt(1)).getText().toString());
    }

    @Test
    public void tappingAHeadlineLoadsItsLink() throws Exception {
        startWithNews();
        row(2).performClick();
        BrowserHost.until(() -> "http://127.0.0.1:1/Top1".equals(BrowserHost.lastUrl(activity)));
        assertEquals("http://127.0.0.1:1/Top1", BrowserHost.lastUrl(activity));
    }

    @Test
    public void aTopicFromTheNewsButtonFetchesItsFeed() throws Exception {
        startWithNews();
        pickTopic(1);
        BrowserHost.until(() -> headlines().contains("World 1"));
        assertEquals(List.of("World 1", "World 2", "World 3"), headlines());
        assertEquals(1, PrefZtwo.mNewsTopic);
    }

    /** The news button's search entry, the words typed and applied. */
    void searchNews(String words) throws Exception {
        pickTopic(9);
        DialogNewsSearch dialog = activity.newsSearchDialog;
        dialog.searchEdit.setText(words);
        LinearLayout layout = (LinearLayout) dialog.searchEdit.getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        BrowserHost.until(() -> headlines().contains("Found 1"));
    }

    @Test
    public void aNewsSearchFetchesTheSearchFeedWithTheWords() throws Exception {
        startWithNews();
        searchNews("solar cars");
        assertEquals(List.of("Found 1", "Found 2", "Found 3"), headlines());
        assertTrue(searches.toString(), searches.get(0).startsWith("q=solar cars&hl=en-US"));
    }

    @Test
    public void aNewsSearchAfterATopicIsTheSavedTopic() throws Exception {
        startWithNews();
        pickTopic(1);
        BrowserHost.until(() -> headlines().contains("World 1"));
        searchNews("solar cars");
        // the settings file read again, as at the next start
        PrefCore saved = PrefZtwo.instance;
        BrowserHost.until(() -> saved.task == null && saved.pendingSaves.isEmpty());
        PrefZtwo.instance = null;
        PrefZtwo.load(activity, false);
        assertEquals("solar cars", PrefZtwo.mNewsSearch);
        assertEquals(9, PrefZtwo.mNewsTopic);
    }

    @Test
    public void aMissingFeedLeavesTheReloadFooterAndReloadFetchesAgain() throws Exception {
        byte[] top = server.files.remove("/rss");
        startWithNews();
        assertEquals(List.of(), headlines());
        TextView footer = (TextView) ((LinearLayout) row(3)).getChildAt(0);
        assertEquals("Refresh", footer.getText().toString());

        server.files.put("/rss", top);
        row(3).performClick();
        BrowserHost.until(() -> headlines().size() == 3);
        assertEquals(List.of("Top 1", "Top 2", "Top 3"), headlines());
    }
}
